package com.melvano.andromarket;

// cancelling my membership (-> Android.uyelikiptaledildi)
public class Uyelikiptal extends WebSayfa {
}
