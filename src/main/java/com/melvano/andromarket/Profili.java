package com.melvano.andromarket;

// a member's profile: veri "id=..", mesafe
public class Profili extends WebSayfa {
}
