package com.melvano.andromarket;

// the new members
public class Yeniuyeler extends WebSayfa {
}
