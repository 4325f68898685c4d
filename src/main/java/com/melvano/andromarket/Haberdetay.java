package com.melvano.andromarket;

// a news item: veri names it
public class Haberdetay extends WebSayfa {
}
