/*
 * Shows the rule text that ShakeActivity passes under the extra "ruleContent", with a back image
 * that closes the screen.
 */
package com.dorvalix.cloudcentral.ui.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.ui.BaseActivity;
import com.dorvalix.cloudcentral.view.EllipsizingTextView;

/**
 * 摇一摇规则界面
 */
public class ShakeRuleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shake_rule);

        // ShakeActivity opens this screen only after storing a non-empty remark in ruleContent.
        String content = getIntent().getStringExtra("ruleContent");

        EllipsizingTextView ruleContent = (EllipsizingTextView) findViewById(R.id.rule_content);
        ruleContent.setText(content);
        ImageView back = (ImageView) findViewById(R.id.shake_rule_back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

}
