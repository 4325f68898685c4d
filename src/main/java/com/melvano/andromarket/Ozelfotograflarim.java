package com.melvano.andromarket;

// my private photos: a slot opens Ozelfotograflarimyukle (Android.ozelfotoyukle)
public class Ozelfotograflarim extends WebSayfa {
}
