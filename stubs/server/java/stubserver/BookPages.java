package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The web pages of the novel app's backend: a book's page, with the add_to_bookshelf() script
 * that hands the book to the app's addToBookShelf bridge, and a plain page for the others.
 */
class BookPages {
    static String bookInfo(JsonObject book, JsonArray chapters) {
        JsonArray contentList = new JsonArray();
        for (int i = 0; i < chapters.size(); i++) {
            JsonObject chapter = chapters.get(i).getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("sort", chapter.get("chapterId"));
            item.add("chapter_name", chapter.get("chapterName"));
            item.add("content_url", chapter.get("contentUrl"));
            contentList.add(item);
        }
        JsonObject bookData = new JsonObject();
        bookData.add("name", book.get("bookName"));
        bookData.add("author", book.get("bookAuthor"));
        bookData.add("cover_image", book.get("coverImage"));
        bookData.addProperty("content_list", contentList.toString());
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + book.get("bookName").getAsString()
                + "</title><script>function add_to_bookshelf(){addToBookShelf.getBookData(JSON.stringify("
                + bookData + "));}</script></head><body><h2>" + book.get("bookName").getAsString() + "</h2><p>"
                + book.get("bookAuthor").getAsString() + "</p><p>" + book.get("introduction").getAsString()
                + "</p><p><a href=\"/webapi/contentlist/" + book.get("bookId").getAsString() + "\">目录（共"
                + chapters.size() + "章）</a></p></body></html>";
    }

    static String plain(String path) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><p>" + path + "</p></body></html>";
    }
}
