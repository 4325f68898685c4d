package com.melvano.andromarket;

// the outbox
public class Gidenkutusu extends WebSayfa {
}
