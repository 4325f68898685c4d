package com.melvano.andromarket;

// my profile
public class Profilim extends WebSayfa {
}
