package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;

/**
 * The novel app's own backend inside the stub server: books, chapters, tabs and cards,
 * categories, banners, users with their verification codes and tokens, bookshelves and feedback.
 * It answers from the "reader" part of the data file, keeps what requests change under its
 * "state", and shapes replies as the app reads them: code "0" on success, "8011" when a paged
 * list has no more, Java field names as keys and dates as epoch milliseconds.
 */
class ReaderBackend {
    private final JsonObject data;
    private final JsonObject state;
    private final SecureRandom random = new SecureRandom();

    ReaderBackend(JsonObject data) {
        this.data = data;
        this.state = data.getAsJsonObject("state");
    }

    Object answer(String path, Map<String, String> query) {
        String[] p = path.split("/");
        String token = query.get("access_token");
        switch (p[0].equals("api") && p.length > 1 ? p[1] : p[0]) {
            case "check-version":
                return ok().add("appInfo", data.get("appInfo")).json;
            case "get-ad-freq": {
                JsonObject reply = data.getAsJsonObject("adFreq").deepCopy();
                reply.addProperty("code", "0");
                return reply;
            }
            case "get-user-info": {
                JsonElement user = token == null ? null : state.getAsJsonObject("users").get(token);
                return user == null ? code("1002", "未登录") : ok().add("user", user).json;
            }
            case "tab-page-info":
                return ok().add("tabPageInfoList", data.get("tabs")).json;
            case "load": {
                JsonArray pages = data.getAsJsonObject("tabCards").getAsJsonArray(p[2]);
                int load = Integer.parseInt(p[3]);
                if (pages == null || load >= pages.size()) {
                    return code("8011", "没有更多了");
                }
                JsonArray cards = new JsonArray();
                for (JsonElement card : pages.get(load).getAsJsonArray()) {
                    JsonObject c = card.getAsJsonObject().deepCopy();
                    c.add("bookList", books(c.remove("books").getAsJsonArray()));
                    cards.add(c);
                }
                return ok().add("cards", cards).json;
            }
            case "flavor":
                return flavor(query.get("category"), token);
            case "book-detail-page": {
                JsonObject book = data.getAsJsonObject("books").getAsJsonObject(p[2]);
                if (book == null) {
                    return code("1004", "没有这本书");
                }
                JsonArray others = new JsonArray();
                for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("books").entrySet()) {
                    if (!e.getKey().equals(p[2]) && others.size() < 3) {
                        others.add(e.getKey());
                    }
                }
                JsonObject card = new JsonObject();
                card.addProperty("cardId", "0");
                card.addProperty("cardType", 3);
                card.addProperty("cardTitle", "看过这本书的人还在看");
                card.add("bookList", books(others));
                JsonArray cardList = new JsonArray();
                cardList.add(card);
                return ok().add("book", book(p[2])).add("contentList", chapters(p[2], 0))
                        .add("cardList", cardList).json;
            }
            case "content-list": {
                JsonArray page = chapters(p[2], Integer.parseInt(p[3]));
                return page.size() == 0 ? code("8011", "没有更多章节") : ok().add("contentList", page).json;
            }
            case "content-list-all":
                return ok().add("contentList", chapters(p[2], -1)).json;
            case "getvercode": {
                String phone = query.get("phonenumber");
                String code = String.format("%06d", random.nextInt(1000000));
                state.getAsJsonObject("codes").addProperty(phone, code);
                System.out.println("stub server: verification code for " + phone + " is " + code);
                return ok().json;
            }
            case "validatecode": {
                String phone = query.get("phonenumber");
                JsonElement issued = state.getAsJsonObject("codes").get(phone);
                if (issued == null || !issued.getAsString().equals(query.get("code"))) {
                    return code("2001", "验证码错误");
                }
                state.getAsJsonObject("codes").remove(phone);
                JsonObject user = bindOrLogin(token, "p" + phone);
                user.addProperty("phoneNumber", phone);
                return ok().add("user", user).json;
            }
            case "wxlogin": {
                JsonObject user = bindOrLogin(token, "w" + Integer.toHexString(query.get("code").hashCode()));
                user.addProperty("weChat", "微信用户");
                return ok().add("user", user).json;
            }
            case "category":
                return ok().add("listBookCategoryInfo", p[2].equals("level")
                        ? data.get("level1") : data.getAsJsonObject("subCategories").get(p[3])).json;
            case "add-to-bookshelf": {
                String shelf = token == null ? "guest" : token;
                if (!state.getAsJsonObject("shelves").has(shelf)) {
                    state.getAsJsonObject("shelves").add(shelf, new JsonArray());
                }
                state.getAsJsonObject("shelves").getAsJsonArray(shelf).add(query.get("book_id"));
                return ok().json;
            }
            case "advice": {
                JsonObject advice = new JsonObject();
                for (String key : new String[]{"advice", "type", "contact", "access_token"}) {
                    advice.addProperty(key, query.get(key));
                }
                state.getAsJsonArray("advice").add(advice);
                return ok().json;
            }
            case "books": {
                JsonObject lists = data.getAsJsonObject(p[2].equals("card") ? "cards" : "categoryBooks");
                JsonArray all = lists.has(p[3]) ? lists.getAsJsonArray(p[3]) : new JsonArray();
                JsonArray page = page(all, Integer.parseInt(p[4]), data.get("pageSize").getAsInt());
                return page.size() == 0 ? code("8011", "没有更多了") : ok().add("books", books(page)).json;
            }
            case "get-op-act":
                return ok().add("banners", data.getAsJsonObject("opActs").get(p[2])).json;
            case "content": {
                JsonObject chapter = chapter(p[1], Integer.parseInt(p[2]));
                return chapter == null ? code("1004", "没有这一章") : ok().add("contentItem", chapter).json;
            }
            case "chapter": {
                JsonObject chapter = chapter(p[1], Integer.parseInt(p[2]));
                if (chapter == null) {
                    return code("1004", "没有这一章");
                }
                JsonObject info = new JsonObject();
                info.addProperty("title", chapter.get("chapterName").getAsString());
                info.addProperty("body", chapter.get("contentText").getAsString());
                return ok().add("chapter", info).json;
            }
            case "webapi":
                return p.length > 2 && p[1].equals("bookinfo") ? BookPages.bookInfo(book(p[2]), chapters(p[2], -1))
                        : BookPages.plain(path);
            default:
                return null;
        }
    }

    private JsonObject flavor(String category, String token) {
        JsonArray books = new JsonArray();
        for (String code : category == null ? new String[0] : category.split(",")) {
            JsonElement name = data.getAsJsonObject("flavorCodes").get(code);
            for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("books").entrySet()) {
                if (name != null && name.equals(e.getValue().getAsJsonObject().get("category"))) {
                    books.add(book(e.getKey()));
                }
            }
        }
        if (token != null && category != null) {
            state.getAsJsonObject("flavors").addProperty(token, category);
            JsonElement user = state.getAsJsonObject("users").get(token);
            if (user != null) {
                user.getAsJsonObject().addProperty("readFlavor", category);
            }
        }
        return ok().add("books", books).json;
    }

    /** The signed-in user of this token, to whom the login is bound, or else the user of this id. */
    private JsonObject bindOrLogin(String token, String userId) {
        JsonElement user = token == null ? null : state.getAsJsonObject("users").get(token);
        return user != null ? user.getAsJsonObject() : login(userId);
    }

    /** The user of this id, made on its first login, with a new token each time. */
    private JsonObject login(String userId) {
        JsonObject user = null;
        for (Map.Entry<String, JsonElement> e : state.getAsJsonObject("users").entrySet()) {
            if (e.getValue().getAsJsonObject().get("userId").getAsString().equals(userId)) {
                user = e.getValue().getAsJsonObject();
                state.getAsJsonObject("users").remove(e.getKey());
                break;
            }
        }
        if (user == null) {
            user = new JsonObject();
            user.addProperty("userId", userId);
            user.addProperty("userName", "书友" + userId.substring(Math.max(1, userId.length() - 4)));
            user.addProperty("isMembership", false);
            user.addProperty("adFreeChapterNumber", data.getAsJsonObject("adFreq").get("defaultAdFreeChapterNumber").getAsInt());
            user.addProperty("adFrequency", data.getAsJsonObject("adFreq").get("defaultAdFrequency").getAsInt());
        }
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        long now = System.currentTimeMillis();
        user.addProperty("accessToken", token);
        user.addProperty("lastLoginTime", now);
        user.addProperty("validityTime", now + 30L * 24 * 3600 * 1000);
        state.getAsJsonObject("users").add(token, user);
        return user;
    }

    /** A book as the app reads it, without its chapters' text. */
    private JsonObject book(String id) {
        JsonObject book = data.getAsJsonObject("books").getAsJsonObject(id).deepCopy();
        book.addProperty("totalChapter", book.remove("chapters").getAsJsonArray().size());
        return book;
    }

    private JsonArray books(JsonArray ids) {
        JsonArray books = new JsonArray();
        for (JsonElement id : ids) {
            books.add(book(id.getAsString()));
        }
        return books;
    }

    /** Chapter {@code number} (from 1) with its text, or null when there is no such chapter or text. */
    private JsonObject chapter(String bookId, int number) {
        JsonArray all = chapters(bookId, -1);
        if (number < 1 || number > all.size()) {
            return null;
        }
        JsonElement text = data.getAsJsonObject("books").getAsJsonObject(bookId)
                .getAsJsonArray("chapters").get(number - 1).getAsJsonObject().get("text");
        if (text == null) {
            return null;
        }
        JsonObject chapter = all.get(number - 1).getAsJsonObject();
        chapter.add("contentText", text);
        return chapter;
    }

    /** Page {@code load} (from 0) of a book's table of contents, or all of it for -1. */
    private JsonArray chapters(String bookId, int load) {
        JsonArray all = new JsonArray();
        JsonObject book = data.getAsJsonObject("books").getAsJsonObject(bookId);
        if (book == null) {
            return all;
        }
        JsonArray chapters = book.getAsJsonArray("chapters");
        for (int i = 0; i < chapters.size(); i++) {
            JsonObject item = new JsonObject();
            item.addProperty("chapterId", i + 1);
            item.addProperty("chapterName", chapters.get(i).getAsJsonObject().get("chapterName").getAsString());
            item.addProperty("contentUrl", "http://content.reader.example/chapter/" + bookId + "/" + (i + 1));
            all.add(item);
        }
        return load < 0 ? all : page(all, load, data.get("chapterPageSize").getAsInt());
    }

    private static JsonArray page(JsonArray all, int load, int size) {
        JsonArray page = new JsonArray();
        for (int i = load * size; i < Math.min(all.size(), (load + 1) * size); i++) {
            page.add(all.get(i));
        }
        return page;
    }

    private static Reply ok() {
        return new Reply("0", "ok");
    }

    private static JsonObject code(String code, String msg) {
        return new Reply(code, msg).json;
    }

    /** A reply under construction. */
    private static class Reply {
        final JsonObject json = new JsonObject();

        Reply(String code, String msg) {
            json.addProperty("code", code);
            json.addProperty("msg", msg);
        }

        Reply add(String key, JsonElement value) {
            json.add(key, value);
            return this;
        }
    }
}
