package com.melvano.andromarket;

// search by nickname: veri from Android.rumuzbul
public class Rumuzbul extends WebSayfa {
}
