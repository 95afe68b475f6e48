package com.dornerel.app;

import android.os.Bundle;

/**
 * The server's book ranking: the ranking card, paged as a card list.
 */
public class RankActivity extends CardListNativeActivity {
    /** The card that holds the ranking. */
    private static final String RANK_CARD_ID = "20";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("cardID", RANK_CARD_ID).putExtra("cardTitle", "排行榜");
        super.onCreate(savedInstanceState);
    }
}
