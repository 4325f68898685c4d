package com.melvano.andromarket;

// the gold members' box
public class Goldkutu extends WebSayfa {
}
