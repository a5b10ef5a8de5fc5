/*
 * Receives WeChat Pay results and turns them into screens and messages. IWXAPI parses each
 * incoming intent, in onCreate or onNewIntent, and calls back onResp on this activity. For pay
 * responses, onResp closes any open ConfirmpaymentActivity and shows a success, cancel or failure
 * toast. On success it also opens OrderSuccessfulActivity when an order id has been supplied
 * through WxPay. orderId_pay is the only state that WxPay and onResp share.
 */
package com.callano.mall.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.callano.mall.activity.ConfirmpaymentActivity;
import com.callano.mall.activity.OrderSuccessfulActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler,WXpay{
	
	private IWXAPI api;
	private String orderId_pay;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this,"WX_APP_ID_PLACEHOLDER",false);
		// An exception while parsing the launch intent is printed and otherwise ignored.
		try {
			api.handleIntent(getIntent(), this);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes later getIntent calls return this newer intent.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq arg0) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Responses of any other type are ignored and leave this activity open.
		if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
			if(ConfirmpaymentActivity.mConfirmpaymentActivity!=null){
				// Passes this activity as a WXpay; orderId_pay stays null unless WxPay is called
				// before the checks below.
				ConfirmpaymentActivity.wxPay(this);
			}
			if(ConfirmpaymentActivity.mConfirmpaymentActivity!=null){
				ConfirmpaymentActivity.mConfirmpaymentActivity.finish();
			}
			Log.i("支付结果",orderId_pay+"");
			if(resp.errCode == BaseResp.ErrCode.ERR_OK){
				// With a null or empty order id, only the toast appears; otherwise the id is sent
				// to OrderSuccessfulActivity under the key "id".
				if(!TextUtils.isEmpty(orderId_pay)){
					Intent intent = new Intent(WXPayEntryActivity.this,OrderSuccessfulActivity.class);
					intent.putExtra("id",orderId_pay);
					startActivity(intent);
					finish();
				}
				Toast.makeText(WXPayEntryActivity.this, "支付成功", Toast.LENGTH_LONG).show();
			}else{
				// Every code but the user's cancel is reported as failure.
				if(resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL){
					Toast.makeText(WXPayEntryActivity.this, "取消支付", Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(WXPayEntryActivity.this, "支付失败", Toast.LENGTH_LONG).show();
				}
			}
			// Each pay response, whatever its code, ends this activity.
			finish();
		} 
	}

	@Override
	public void WxPay(String orderId) {
		// Kept for onResp, which reads it once the pay result arrives.
		orderId_pay = orderId;
	}

}
