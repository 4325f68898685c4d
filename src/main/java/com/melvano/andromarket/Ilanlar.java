package com.melvano.andromarket;

// the classified ads
public class Ilanlar extends WebSayfa {
}
