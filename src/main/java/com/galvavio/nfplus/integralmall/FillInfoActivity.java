/*
 * Collects the recipient's name, phone and address for a points-mall exchange and posts them to
 * the server together with the article and account details from the launching intent. onCreate
 * builds the form, prefills the phone and wires the buttons. The confirm button checks that all
 * three fields are filled before commit() sends the form on a background task. On success the
 * returned code is handed to GetExchangeCodeActivity and this screen closes; on failure a toast is
 * shown and the form stays open for another try.
 */
package com.galvavio.nfplus.integralmall;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.galvavio.nfplus.R;
import com.galvavio.nfplus.ReaderApplication;
import com.galvavio.nfplus.activity.BaseActivity;
import com.galvavio.nfplus.bean.Account;
import com.galvavio.nfplus.common.HttpUtils;
import com.galvavio.nfplus.common.MapUtils;
import com.founder.mobile.common.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 积分商城兑换：填写信息
 * <p>Extras: theNewsID(String), columnId, theContentUrl, theTitle. The filled form goes to commitIntegral, as the
 * article page's own exchange does; the code it gives is shown by GetExchangeCodeActivity.
 */
public class FillInfoActivity extends BaseActivity {

	/**
	 * Read by both the confirm check and commit(), so commit always sends what is in the fields at
	 * the moment of the tap.
	 */
	private EditText name, phone, address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.integralmall_fillinfo_activity);
		((TextView) findViewById(R.id.integralmall_fillinfo_text)).setText(getIntent().getStringExtra("theTitle"));
		name = (EditText) findViewById(R.id.integralmall_fillinfo_name);
		phone = (EditText) findViewById(R.id.integralmall_fillinfo_phone);
		address = (EditText) findViewById(R.id.integralmall_fillinfo_address);
		// The phone is prefilled from the saved account; with no account the field stays empty for
		// the user to fill in.
		Account account = Account.checkAccountInfo(this);
		if (account != null) {
			phone.setText(account.getPhone());
		}
		findViewById(R.id.integralmall_fillinfo_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.integralmall_fillinfo_affirm).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// isBlank is checked on all three fields, so commit() runs only when every one has
				// text; otherwise nothing is sent and only the toast appears.
				if (StringUtils.isBlank(name.getText().toString()) || StringUtils.isBlank(phone.getText().toString())
						|| StringUtils.isBlank(address.getText().toString())) {
					makeShortText(FillInfoActivity.this, "请填写完整的收货信息");
				} else {
					commit();
				}
			}
		});
	}

	private void commit() {
		// The account is read again at send time; with none, userId goes out as an empty string.
		Account account = Account.checkAccountInfo(this);
		Intent in = getIntent();
		// getStringExtra gives null for a missing extra, so an absent extra is still added to the
		// form, with a null value.
		final ArrayList<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("userId", account == null ? "" : account.getUserId()));
		form.add(new BasicNameValuePair("articleId", in.getStringExtra("theNewsID")));
		form.add(new BasicNameValuePair("customerId", ReaderApplication.CustomerId));
		form.add(new BasicNameValuePair("columnId", in.getStringExtra("columnId")));
		form.add(new BasicNameValuePair("address", address.getText().toString()));
		form.add(new BasicNameValuePair("phone", phone.getText().toString()));
		form.add(new BasicNameValuePair("realName", name.getText().toString()));
		form.add(new BasicNameValuePair("articleUrl", in.getStringExtra("theContentUrl")));
		form.add(new BasicNameValuePair("articleTitle", in.getStringExtra("theTitle")));
		// The POST runs in doInBackground, off the main thread; onPostExecute handles the reply
		// back on the UI thread, where toasts and starting activities are allowed.
		new AsyncTask<Void, Void, HashMap<String, String>>() {
			@Override
			protected HashMap<String, String> doInBackground(Void... params) {
				return new HttpUtils().httpPostForm(ReaderApplication.columnServer + "commitIntegral", form);
			}

			@Override
			protected void onPostExecute(HashMap<String, String> result) {
				// Only a success value equal to the string "true" counts; any other value, or none
				// at all, goes to the error branch.
				if ("true".equals(MapUtils.getString(result, "success"))) {
					// The server's uuId is passed on as the exchangeCode extra, and finish()
					// follows so that Back does not return to the submitted form.
					startActivity(new Intent(FillInfoActivity.this, GetExchangeCodeActivity.class)
							.putExtra("exchangeCode", MapUtils.getString(result, "uuId")));
					finish();
				} else {
					String info = MapUtils.getString(result, "errorInfo");
					// The server's errorInfo is shown when it has text; otherwise the generic
					// failure message is used.
					makeShortText(FillInfoActivity.this, StringUtils.isBlank(info) ? "兑换失败" : info);
				}
			}
		}.execute();
	}
}
