/*
 * Response body for loadPage: the list of cards plus the code and msg strings.
 */
package com.dornerel.app.util.HttpReturn;

import com.dornerel.app.model.Card;

import java.util.List;

public class CardsReturn{
    public String code;
    public String msg;
    public List<Card> cards;

}
