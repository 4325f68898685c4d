package com.melvano.andromarket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

public class GirisTest extends AppTest {

    @Test
    public void noInternetShowsMessageAndRetryButton() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        Giris giris = start(Giris.class, null);

        TextView message = giris.findViewById(R.id.textViewRum);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(giris.getString(R.string.internetbaglantisiyok), message.getText().toString());
        assertEquals(View.VISIBLE, giris.findViewById(R.id.goldbutton).getVisibility());
    }
}
