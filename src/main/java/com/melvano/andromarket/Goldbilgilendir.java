package com.melvano.andromarket;

// my membership type changed: mysecure, eskiuyetipi, newmyuyetipi (from Giris)
public class Goldbilgilendir extends WebSayfa {
}
