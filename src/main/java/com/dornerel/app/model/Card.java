/*
 * Describes one home-page card by its layout type, titles and books. Before use, justify
 * normalises a card: null titles become empty strings, a null book list becomes an empty one, and
 * the list is padded with default books up to the minimum its type needs. justify returns false
 * when the type has no entry in cardMinSize.
 */
package com.dornerel.app.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * 卡片实体类
 */
public class Card  {

    public static final int CARD_TYPE_BANNER = 0;   // 轮播图类型
    public static final int CARD_TYPE_ONE_PLUS_FOUR = 1;    // 一大4小
    public static final int CARD_TYPE_ONE_MULTI_N = 2;      // 横着展示
    public static final int CARD_TYPE_THREE_MULTI_N = 3;    // 三列展示

    public static final int CARD_TYPE_BANNER_AND_BTN = 10; //轮播图与按钮组合

    /**
     * Minimum book count per card type. For example, the one-plus-four card needs 5 books, and the
     * three-column card needs 3.
     */
    public static final Map<Integer, Integer> cardMinSize= new HashMap<>();
    static {
        cardMinSize.put(CARD_TYPE_BANNER, 1);
        cardMinSize.put(CARD_TYPE_ONE_PLUS_FOUR, 5);
        cardMinSize.put(CARD_TYPE_ONE_MULTI_N, 1);
        cardMinSize.put(CARD_TYPE_THREE_MULTI_N, 3);
        cardMinSize.put(CARD_TYPE_BANNER_AND_BTN, 1);
    }

    private static final String Tag = "Card";
    public Integer cardType;            // 卡片的类型
    public String cardTitle;            // 卡片的标题
    public String cardSubtitle;         // 卡片的副标题
    /**
     * Marked transient so the layout object stays out of the card's serialized form.
     */
    public transient LinearLayout cardLayout; // 卡片的容器
    public String cardId;
    public List<Book> bookList;
    public Card() {
    }



    public Card(@NotNull Integer cardType, @Nullable String cardTitle, @Nullable String cardSubtitle, @NotNull List<Book> bookList, @Nullable String cardId) {
        this.cardType = cardType;
        this.cardTitle = cardTitle;
        this.cardSubtitle = cardSubtitle;
        this.bookList = bookList;
        this.cardId = cardId;
    }

    @NonNull
    @Override
    public String toString() {
        // Needs a non-null bookList, which justify guarantees.
        return "\ncardType: " + cardType +
                "\ncardTitle: " + cardTitle +
                "\ncardSubTitle: " + cardSubtitle +
                "\nbookList 大小: " + bookList.size();
    }

    public boolean justify(){
        try{
            cardMinSize.get(cardType);
        } catch (Exception e){
            e.printStackTrace();
            return false;
        }
        if(cardTitle == null){
            cardTitle = "";
        }
        if (cardSubtitle == null){
            cardSubtitle = "";
        }
        if(bookList == null){
            Log.d(Tag, "成员bookList == null");
            bookList = new ArrayList<>();
        }
        // 书籍不足时用默认书籍补齐到该类型的最小数量
        try{
            // For ONE_PLUS_FOUR with 2 books, i runs from 2 to 4 and adds 3 default books, giving
            // 5. For a type missing from the map, get returns null and unboxing it throws; the
            // catch then returns false. Titles and the list already normalised above stay changed.
            for(int i = bookList.size(); i<cardMinSize.get(cardType); i++){
                Book book = new Book();
                book.getDefaultValue();
                bookList.add(book);
            }
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
