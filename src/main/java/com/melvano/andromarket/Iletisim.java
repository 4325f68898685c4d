package com.melvano.andromarket;

// the contact form
public class Iletisim extends WebSayfa {
}
