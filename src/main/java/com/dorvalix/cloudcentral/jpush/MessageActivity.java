/*
 * An Activity that sets no content and adds nothing to default creation.
 */
package com.dorvalix.cloudcentral.jpush;

import android.app.Activity;
import android.os.Bundle;

public class MessageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
