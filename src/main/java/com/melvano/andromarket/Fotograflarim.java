package com.melvano.andromarket;

// my photos: a slot opens Photoupload (Android.fotonum)
public class Fotograflarim extends WebSayfa {
}
