package com.melvano.andromarket;

// the members I blocked
public class Engellediklerim extends WebSayfa {
}
