package com.melvano.andromarket;

// my favourites; veri from Android.favorilistem adds one
public class Favorilistem extends WebSayfa {
}
