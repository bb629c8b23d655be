package com.obvivan.tools.http;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obvivan.tools.IdRes;
import com.obvivan.tools.LayoutRes;
import com.obvivan.tools.R;
import com.obvivan.tools.http.okHttp.HttpClient;
import com.obvivan.tools.http.okHttp.callback.StringCallback;
import com.obvivan.tools.http.okHttp.request.HttpRequest;
import com.squareup.okhttp.Request;

/**
 * The demo's HTTP screen: requests the URL typed in through the library's HTTP client and shows
 * the answer or the error.
 */
public class HttpDemoList extends Activity implements View.OnClickListener {

    EditText urlInput;
    TextView resultText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.layout_activity_httpdemolist);
        urlInput = (EditText) findViewById(R.id.edit_http_url);
        resultText = (TextView) findViewById(R.id.text_http_result);
        findViewById(IdRes.btn_okhttp).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        resultText.setText("…");
        HttpRequest r = HttpClient.newRequest();
        r.url(urlInput.getText().toString().trim());
        r.build().execute(new StringCallback() {
            @Override
            public void onResponse(String data) {
                resultText.setText(data);
            }

            @Override
            public void onError(Request request, Exception e) {
                resultText.setText(e.toString());
            }
        });
    }
}
