/*
 * Single callback a web client calls for each link it takes over instead of loading it.
 */
package com.zalnevex.hyrbird.game;

/** Hears the links that NormalWebClient routes: type 1 chat, 2 checkout (with its trade number), 3 group. */
public interface IOnOverrideUrlloading {
    void shouldOverrideUrlLoading(String url, int type, String tradeNo);
}
