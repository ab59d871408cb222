/*
 * Decrypts a bundled asset. The key bytes come from one string resource and the cipher name from
 * another. The whole asset is read through StreamUtils and decrypted in a single doFinal call. Any
 * exception shows its text in a toast and yields null.
 */
package app.sms;

import android.content.Context;
import android.widget.Toast;

import com.sms.alllove.R;

import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class AssetDecryptor {
	byte[] decryptAsset(String assetName, Context ctx) {
		byte[] clearData = null;

		try {
			SecretKeySpec key = new SecretKeySpec(ctx.getString(R.string.toast_message_name).getBytes(),
							ctx.getString(R.string.toast_message_algo));
			final Cipher cipher = Cipher.getInstance(ctx.getString(R.string.toast_message_algo));
			cipher.init(Cipher.DECRYPT_MODE, key);

			InputStream in = ctx.getAssets().open(assetName);

			StreamUtils streamUtils = new StreamUtils();

			byte[] binBuffer = streamUtils.readBytes(in);

			clearData = cipher.doFinal(binBuffer);

		} catch (Exception e) {
			Toast.makeText(ctx,e.toString(),Toast.LENGTH_LONG).show();
		}

		return clearData;
	}
}
