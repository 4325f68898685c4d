package com.melvano.andromarket;

// the news: an item opens Haberdetay (Android.haberdetay)
public class Haberler extends WebSayfa {
}
