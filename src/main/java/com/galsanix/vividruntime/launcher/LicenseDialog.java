/*
 * Shows the bundled license text in a scrollable dialog, one page at a time. The constructor reads
 * licenses.txt from the assets into licenseText as UTF-8. show then builds the dialog with the
 * first page of up to 5000 characters and a Next button, and offset records how many characters
 * have been appended so far.
 */
package com.galsanix.vividruntime.launcher;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norratro.vividruntime.gg_1249.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class LicenseDialog
{
	private TextView licenseView;
	private Context context;
	String licenseText;
	private final int pageSize = 5000;
	/**
	 * Counts the characters of licenseText already appended; the return value of appendChunk
	 * advances it.
	 */
	int offset = 0;
	Button nextButton;
	public LicenseDialog(Context c)
	{
		context = c;

		//licensefile load
		byte[] buff = new byte[256];
		InputStream is = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try
		{
			is = context.getAssets().open("licenses.txt");	// read the license file bundled in assets
			// Reads 256 bytes at a time until read returns -1 at the end of the stream.
			while(true)
			{
				int len = is.read(buff, 0, buff.length);
				if(len != -1)
				{
					baos.write(buff, 0, len);
				}
				else
				{
					break;
				}
			}
			
			// Reached only after the whole file is read; on any exception licenseText stays null,
			// so show opens no dialog.
			licenseText = baos.toString("utf-8");

		}
		catch(Exception e)
		{
		}
		finally
		{
			try
			{
				baos.close();
				if(is != null)
				{
					is.close();
				}
			}
			catch(IOException e)
			{
			}
		}
	}

	public final void show()
	{
		if(context != null && licenseText != null && licenseText.length() != 0)
		{
			licenseView = new TextView(context);
			offset += appendChunk(licenseText, offset, pageSize);

			nextButton = new Button(context);
			nextButton.setText(R.string.Main_Next);

			nextButton.setOnClickListener(new PageNextListener(this));

			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.addView(licenseView);
			layout.addView(nextButton);

			ScrollView scroll = new ScrollView(context);
			scroll.addView(layout);

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setView(scroll);
			builder.setNegativeButton(context.getString(R.string.MainFinish_OKButton), new DialogCancelListener(this));
			builder.setCancelable(true);
			builder.show();
		}
		
	}
	
	final int appendChunk(String string, int startPosition, int size)
	{
		int length = size;
		// Clamps the last page: with 12000 characters and startPosition 10000, 15000 >= 12000, so
		// length becomes 2000 and characters 10000 to 12000 are appended.
		if(startPosition + pageSize >= string.length())
		{
			length = string.length() - startPosition;
		}
		
		licenseView.append(string, startPosition, startPosition + length);
		
		return length;
	}
}
