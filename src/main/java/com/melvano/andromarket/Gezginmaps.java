package com.melvano.andromarket;

// traveller: a place picked opens Gezgincevremdekiler (Android.gezgincevremdekiler)
public class Gezginmaps extends WebSayfa {
}
