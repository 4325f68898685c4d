package com.melvano.andromarket;

// the inbox; a new-message notification opens it with veri (mysecure, yid, gonderenid) and NotifID
public class Gelenkutusu extends WebSayfa {
}
