/*
 * Shows a yes/no promotion dialog whose constructor sets the layout first, then fills the title
 * and wires both buttons, so the view lookups find their views. No only dismisses; yes dismisses
 * and opens promoURL with an ACTION_VIEW intent from the dialog's context.
 */
package com.quasatec.gametimebig;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.midavel.summerleague.R;

public class PromoDialog extends Dialog {
    private String promoURL;

    public PromoDialog(Context context, String promoURL, String title) {
        super(context);
        setContentView(R.layout.promo_dialog);
        this.promoURL = promoURL;
        setTitleText(title);
        setButtonListeners();
    }

    private void setTitleText(String title) {
        TextView titleView = (TextView)findViewById(R.id.promo_dialog_title);
        titleView.setText(title);
    }

    private void setButtonListeners() {
        Button no = (Button)findViewById(R.id.promo_dialog_button_no);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    PromoDialog.this.dismiss();
            }
        });

        Button yes = (Button)findViewById(R.id.promo_dialog_button_yes);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PromoDialog.this.dismiss();
                // Uri.parse does not validate the text, and startActivity throws
                // ActivityNotFoundException if no app can handle the resulting URI.
                PromoDialog.this.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(promoURL)));
            }
        });
    }
}
