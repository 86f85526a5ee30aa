/*
 * Shows the bills saved in the local SQLite file Sales.db for one chosen date, as a table with the
 * newest bill first. Tapping a row opens a dialog listing that bill's items, and confirming a
 * delete removes the bill. The delete then subtracts its item quantities and money from the
 * per-period item tables and the per-period total tables. The fields DateNow, BillList, SalesList,
 * Temp_Site and the two show-all flags carry state between the click listeners, the dialogs and
 * the load and save helpers. When the trial_version resource is "Yes", ads are loaded and the list
 * is never built.
 */
package com.zalvaren.han.salescalculatefree;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

//銷售明細
public class Detail extends Activity
{
	/**
	 * Read once from a string resource in findViews. The value "Yes" makes findViews load an ad
	 * and makes Layout_DataList return at once with a toast.
	 */
	private String TrialVersion;							//判斷免費版本判斷

	private ImageView Back;									//上頁
	private TextView DateText;								//日期Text
	private TableLayout DataList;							//資料表格

	/**
	 * Prefix shown before DateNow in DateText, in onCreate and on every rebuild.
	 */
	private String DateTextLabel;							//日期Text
	/**
	 * Date of the bills on screen, formatted yyyy-MM-dd. It is matched as an exact string against
	 * the bill table's date column, so any other format finds no rows.
	 */
	private String DateNow;									//現在日期
	/**
	 * Stays empty until the first Load_DateItems, which fills it only once per activity. When
	 * filled, it holds up to 14 stored dates, newest first, with the "more" label as the last
	 * entry.
	 */
	private String[] DateItems;								//日期項目
	/**
	 * Row i here is the table row tagged i, and Temp_Site indexes into it. Layout_DataList
	 * replaces it on each rebuild.
	 */
	private String[][] BillList;							//帳單列表資料
	/**
	 * One row per item of the bill being deleted: an unused first column, then name, unit price
	 * and signed count. SaveData_cargo and SaveData_bill's Add case read it, so it must be filled
	 * before they run.
	 */
	private String[][] SalesList;							//銷售紀錄

	/**
	 * Set to true only by the show-all row and never set back in this class. After that, later
	 * date changes also list every bill.
	 */
	private boolean ShowAll_YN = false;						//顯示全部紀錄Flag
	/**
	 * Set by Load_BillList when more than 10 bills were cut to 10. Layout_DataList reads it to add
	 * the show-all row.
	 */
	private boolean ShowAll_button_YN = false;				//顯示全部紀錄按鈕Flag
	/**
	 * Keeps the chosen BillList index across the nested Detail and Delete dialogs, so the confirm
	 * button acts on the row that was opened.
	 */
	private int Temp_Site;									//暫時位置記憶

	private OnClickListener HeaderClick = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Back and DateText share this one listener, so the branch depends on the view's id.
			switch(v.getId())
			{
				case R.id.Back:
					// Going back starts Menu_Page and finishes this activity, the same steps
					// onKeyDown takes for the back key.
					Intent intent = new Intent();
					intent.setClass(Detail.this, Menu_Page.class);
					startActivity(intent);
					finish();
					break;

				case R.id.DateText:
					// If the day table has no rows or the read fails, DateItems stays empty and
					// the dialog opens with no entries.
					Load_DateItems();	//載入日期項目
					AlertDialog.Builder builder = new AlertDialog.Builder(Detail.this);
					builder.setTitle(R.string.bill_date);
					builder.setItems(
						DateItems,
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								// The "more" entry is recognised by its label text, not by its
								// position.
								if(DateItems[which].equals(getString(R.string.bill_date_more)))
								{//其他...
									Calendar calendar = Calendar.getInstance();
									DatePickerDialog dpd = new DatePickerDialog(
										Detail.this,
										new DatePickerDialog.OnDateSetListener()
										{
											public void onDateSet(
												DatePicker view,
												int year,
												int month,
												int day)
											{
												SimpleDateFormat 
													sdf = 
													new SimpleDateFormat("yyyy-MM-dd"); 
												Date date = new Date(); 
												// Date's setters count years from 1900 and months
												// from 0. DatePicker's month is also 0-based, so it
												// is passed unchanged. The day is set to 1 first, so
												// that setYear and setMonth cannot roll over into the
												// next month. The formatted value must match the bill
												// date column exactly, since Load_BillList compares
												// strings.
												date.setDate(1);
												date.setYear(year-1900);
												date.setMonth(month);
												date.setDate(day);
												String set_Date = sdf.format(date);

												// Rebuilds only when the picked date differs, which
												// skips a needless database reload.
												if (DateNow.equals(set_Date) == false)
												{//與暫存紀錄不同變更
													DateNow = set_Date;
													Layout_DataList();		//建立資料清單
												}
											}
										},
										calendar.get(Calendar.YEAR),
										calendar.get(Calendar.MONTH),
										calendar.get(Calendar.DAY_OF_MONTH)
									);

									dpd.setTitle(getString(R.string.work_set_date_title));
									dpd.show();
								}
								else
								{
									// The stored date is trimmed before the comparison and before
									// it is kept, so stray spaces do not create a second,
									// non-matching date.
									if (DateNow.equals(DateItems[which].trim()) == false)
									{//與暫存紀錄不同變更
										DateNow = DateItems[which].trim();
										Layout_DataList();		//建立資料清單
									}
								}
							}
						}
					);
					builder.create();
					builder.show();
					break;
			}
		}
	};

	//資料清單點選
	private OnClickListener DataListClick = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// The tag is the BillList index as a string, set in Layout_DataList. Parsing it back
			// gives the row to show.
			int Site = Integer.parseInt(String.valueOf(v.getTag()));

			Layout_Dialog("Detail", Site);	//開啟資料對話框(開啟)
		}
	};

	//顯示全部紀錄
	private OnClickListener DataListClick_ShowAll = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Clearing the button flag first stops the rebuild from adding a second show-all row
			// while Load_BillList reloads every bill.
			ShowAll_YN = true;
			ShowAll_button_YN = false;
			Layout_DataList();				//建立資料清單
		}
	};

	//建立元件
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail);

        // findViews must run before setListeners and Layout_DataList, because it assigns the
        // views, TrialVersion and DateNow that both of them use.
        findViews();				//取得元件
        setListeners();				//設定元件屬性

		// Set here as well because Layout_DataList returns before setting the text in the trial
		// version.
		DateText.setText(DateTextLabel + DateNow);
		Layout_DataList();			//建立資料清單
    }

	//取得元件
	private void findViews()
	{
		//判斷免費版本
		TrialVersion = getString(R.string.trial_version);
		AdView myAdView = findViewById(R.id.adView);
		// The mobile ads SDK is started with the app id from resources before the banner is used
		// or hidden.
		MobileAds.initialize(this, getString(R.string.admob_app_id));
		if (TrialVersion.equals("Yes"))
			myAdView.loadAd(new AdRequest.Builder().build());		//加載廣告
		else
			myAdView.setVisibility(View.GONE);						//未加載廣告隱藏廣告Bar

		// An empty array means "not loaded yet" to Load_DateItems.
		DateItems = new String[0];
		DateTextLabel = getString(R.string.bill_date_day);
		// Today's date, in the same format as the bill date column, so the first load shows
		// today's bills.
		DateNow = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		Back = findViewById(R.id.Back);
		DateText = findViewById(R.id.DateText);
		DataList = findViewById(R.id.DataList);
	}

	//設定元件屬性
	private void setListeners()
	{
		//設定監聽事件
		Back.setOnClickListener(HeaderClick);
		DateText.setOnClickListener(HeaderClick);
	}

	//製作資料清單
	private void Layout_DataList()
	{
		//試用版直接跳出
		if (TrialVersion.equals("Yes"))
		{
			Toast.makeText(this, getString(R.string.bill_trial), Toast.LENGTH_SHORT).show();
			return;
		}

		try
		{
			// Cleared first so a rebuild replaces the rows instead of adding more.
			DataList.removeAllViews();	//清除表格資料

			DateText.setText(DateTextLabel + DateNow);
			// Replaces BillList and sets ShowAll_button_YN, which the loop and the show-all block
			// below depend on.
			Load_BillList(DateNow);
			//建立資料
			DataList.setStretchAllColumns(true); //設置表格每個元素充滿可用空間
			TableLayout.LayoutParams trp = new TableLayout.LayoutParams(
				TableLayout.LayoutParams.WRAP_CONTENT,
				TableLayout.LayoutParams.WRAP_CONTENT
			);

			TableRow.LayoutParams llp = new TableRow.LayoutParams(
				TableRow.LayoutParams.WRAP_CONTENT,
				TableRow.LayoutParams.WRAP_CONTENT
			);

			String time;
			String unit;
			String money;

			// The header row is added only when i is 0. With no bills, the table stays completely
			// empty.
			for(int i = 0; i < BillList.length; i++)
			{
				if(i == 0)
				{//標題
					// The header row has no tag and no listener, so tapping it does nothing.
					TableRow tr = new TableRow(this);
					tr.setLayoutParams(trp);
					tr.setGravity(Gravity.CENTER_HORIZONTAL);

					TextView TextView_1 = new TextView(this);
					TextView_1.setTextSize(16);
					TextView_1.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
					TextView_1.setPadding(30,10,0,10);
					TextView_1.setText(getString(R.string.bill_time));
					TextView_1.setLayoutParams(llp);

					TextView TextView_2 = new TextView(this);
					TextView_2.setPadding(16,10,16,10);
					TextView_2.setTextSize(16);
					TextView_2.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
					TextView_2.setText(getString(R.string.bill_unit));
					TextView_2.setLayoutParams(llp);

					TextView TextView_3 = new TextView(this);
					TextView_3.setPadding(0,10,30,10);
					TextView_3.setTextSize(16);
					TextView_3.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
					TextView_3.setText(getString(R.string.bill_money));
					TextView_3.setLayoutParams(llp);

					tr.addView(TextView_1);
					tr.addView(TextView_2);
					tr.addView(TextView_3);
					DataList.addView(tr);
				}

				time = BillList[i][2];
				unit = BillList[i][4];
				money = BillList[i][5];

				TableRow tr = new TableRow(this);
				// The tag matches the BillList index that DataListClick reads back.
				tr.setTag(String.valueOf(i));
				tr.setLayoutParams(trp);
				tr.setGravity(Gravity.CENTER_HORIZONTAL);	//字置中

				tr.setOnClickListener(DataListClick);

				TextView TextView_1 = new TextView(this);
				TextView_1.setTextSize(16);											//字體大小
				TextView_1.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);		//X軸向左置中
				TextView_1.setPadding(30,10,0,10);
				TextView_1.setText(time);
				TextView_1.setLayoutParams(llp);

				TextView TextView_2 = new TextView(this);
				TextView_2.setPadding(16,10,16,10);
				TextView_2.setTextSize(16);
				TextView_2.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
				TextView_2.setText(unit);

				TextView_2.setLayoutParams(llp);

				TextView TextView_3 = new TextView(this);
				TextView_3.setPadding(0,10,30,10);
				TextView_3.setTextSize(16);
				TextView_3.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
				TextView_3.setText(money);
				TextView_3.setLayoutParams(llp);

				tr.addView(TextView_1);
				tr.addView(TextView_2);
				tr.addView(TextView_3);

				DataList.addView(tr);
			}

			if (ShowAll_YN == false)
			{//未顯示全部紀錄
				// This row appears only when Load_BillList cut the list to 10 and show-all has not
				// been chosen yet.
				if (ShowAll_button_YN == true)
				{//顯示全部紀錄按鈕
					TableRow tr = new TableRow(this);
					tr.setLayoutParams(trp);
					tr.setGravity(Gravity.CENTER_HORIZONTAL);	//字置中

					tr.setOnClickListener(DataListClick_ShowAll);

					TextView TextView_1 = new TextView(this);
					TextView_1.setTextSize(16);											//字體大小
					TextView_1.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER);	//置中
					TextView_1.setPadding(30,30,30,30);
					TextView_1.setText(getString(R.string.Detail_ShowAll));
					TextView_1.setLayoutParams(llp);

					tr.addView(TextView_1);

					DataList.addView(tr);
				}
			}
		}
		catch(Exception ex)
		{
		}
	}

	//開啟資料對話框
	private void Layout_Dialog(String Flag, int Site)
	{
		// Stored in a field because the anonymous button listeners below read it after this method
		// returns.
		Temp_Site = Site;
		AlertDialog.Builder dialog_list = new AlertDialog.Builder(Detail.this);

		switch(Flag)
		{
			case "Detail":	//顯示明細
				String[] Items;
				String Item_Name;
				String Item_Count;
				String Item_Money;
				String Work_String;
				String show_Items = "";

				// Entries are written by SaveData_bill as "name ^ price * count = money". For
				// example, "Tea ^ 30 * 2 = 60/Cake ^ 45 * 1 = 45" shows two lines, "Tea * 2 = 60"
				// and "Cake * 1 = 45".
				Items = BillList[Temp_Site][3].split("/");	//商品/商品/商品

				for(int i=0; i < Items.length; i++)
				{
					Items[i] = Items[i].trim();

					// Empty segments, such as those from an empty detail string, are skipped.
					if (Items[i].equals(""))
					{
					}
					else
					{
						// Each entry must contain "^", "*" and "=" in that order. Otherwise
						// indexOf gives -1 and substring throws, with no catch around it here.
						Item_Name = Items[i].substring(0, Items[i].indexOf("^")).trim();
						Work_String = Items[i].substring(Items[i].indexOf("^") + 1);
						// The unit price between "^" and "*" is dropped, so the dialog shows only
						// the count and the line total.
						Work_String = Work_String.substring(Work_String.indexOf("*") + 1);
						Item_Count = Work_String.substring(0, Work_String.indexOf("=")).trim();
						Item_Money = Work_String.substring(Work_String.indexOf("=") + 1).trim();
						// A newline goes in only between items, so there is no leading or trailing
						// blank line.
						if (show_Items.equals(""))
						{
						}
						else
						{
							show_Items = show_Items + "\n";
						}
						show_Items = show_Items + Item_Name + " * " + Item_Count + " = " + Item_Money;
					}
				}

				// The bill's time column is used as the dialog title.
				dialog_list.setTitle(BillList[Temp_Site][2]);
				dialog_list.setMessage(show_Items);
			    dialog_list.setPositiveButton(
					getString(R.string.OK),
					null
				);
			    dialog_list.setNegativeButton(
					getString(R.string.Delete),
			        new DialogInterface.OnClickListener()
					{
			            public void onClick(DialogInterface dialog, int i)
						{
							// Opens a second confirmation dialog for the same Temp_Site. Nothing
							// is deleted until that dialog's OK is pressed.
							Layout_Dialog("Delete", Temp_Site);	//開啟資料對話框(刪除)
						}
			        }
				);
				break;

			case "Delete":		//Dialog - 刪除
				dialog_list.setTitle(BillList[Temp_Site][2]);
				dialog_list.setMessage(getString(R.string.Detail_Delete));
				dialog_list.setPositiveButton(
					getString(R.string.OK),
					new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							//本次帳單判斷
							String DATE, DATETIME;
							String Detail_String;
							int Unit;
							float Money;

							// date_index, the stored full timestamp, is the key used to delete the
							// bill.
							DATE = BillList[Temp_Site][0];
							// Rebuilt as "yyyy-MM-dd HH:mm:ss". SaveData_cargo and SaveData_Date
							// cut period keys from this string at fixed character positions.
							DATETIME = BillList[Temp_Site][1] + " " + BillList[Temp_Site][2];
							Detail_String = BillList[Temp_Site][3];
							// unit and money come back from BillList strings. Money passed through
							// Work_Dot, so "60" rather than "60.0" is what gets parsed here.
							Unit = Integer.parseInt(BillList[Temp_Site][4]);
							Money = Float.parseFloat(BillList[Temp_Site][5]);

							//開啟資料庫
							SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(
								"/data/data/" + getPackageName() + "/Sales.db",
								null
							);

							//執行資料庫儲存
							SaveData_bill(db, "Delete", DATE, 0, 0.0F);

							//將銷售數資料寫入暫存
							String Item_Name;
							// At this point the bill rows are already gone, and the remaining
							// steps reverse the bill's effect on the aggregate tables.
							String Item_Dollar;
							String Item_Count;
							String Work_String;
							String[] Items;

							SalesList = new String[0][4];

							Items = Detail_String.split("/");	//商品/商品/商品
							// One row per "/" segment, including empty segments, which are filled
							// with empty strings below.
							SalesList = new String[Items.length][4];
							for(int i=0; i < Items.length; i++)
							{
								Items[i] = Items[i].trim();

								// Empty strings in a row make SaveData_cargo read a count of 0 and
								// skip it.
								if (Items[i].trim().equals(""))
								{
									Item_Name = "";
									Item_Dollar = "";
									Item_Count = "";
								}
								else
								{
									Item_Name = Items[i].substring(0, Items[i].indexOf("^")).trim();
									Work_String = Items[i].substring(Items[i].indexOf("^") + 1);
									// Unlike the display parse, the unit price is kept here, since
									// SaveData_cargo multiplies price by count.
									Item_Dollar = Work_String.substring(0, Work_String.indexOf("*")).trim();
									Work_String = Work_String.substring(Work_String.indexOf("*") + 1);
									Item_Count = Work_String.substring(0, Work_String.indexOf("=")).trim();

									// The count is negated so the additions in SaveData_cargo
									// subtract. For example, "Tea ^ 30 * 2 = 60" gives the row "",
									// "Tea", "30", "-2", and the matching Tea row loses 2 units
									// and 60 money.
									Item_Count = String.valueOf(Integer.parseInt(Item_Count) * -1);		//負數
								}

								SalesList[i][0] = "";
								SalesList[i][1] = Item_Name;
								SalesList[i][2] = Item_Dollar;
								SalesList[i][3] = Item_Count;
							}

							//執行資料庫儲存
							SaveData_cargo(db, DATETIME, "day_cargo");	//日銷售數
							SaveData_cargo(db, DATETIME, "month_cargo");
							SaveData_cargo(db, DATETIME, "year_cargo");

							//取得本次解析值(負數)
							Money = Money * -1;
							// Both values are made negative so SaveData_Date's additions remove
							// the bill's totals.
							Unit = Unit * -1;

							//執行資料庫儲存
							SaveData_Date(db, DATETIME, "day_hour", Unit, Money);		//日營業額
							SaveData_Date(db, DATETIME, "month_hour", Unit, Money);
							SaveData_Date(db, DATETIME, "month_week", Unit, Money);
							SaveData_Date(db, DATETIME, "month_day", Unit, Money);
							SaveData_Date(db, DATETIME, "year_hour", Unit, Money);
							SaveData_Date(db, DATETIME, "year_week", Unit, Money);
							SaveData_Date(db, DATETIME, "year_day", Unit, Money);
							SaveData_Date(db, DATETIME, "year_month", Unit, Money);

							// All reads and writes above go through this one handle. No
							// transaction wraps them, so each statement is committed on its own.
							db.close();

							//重建清單
							Layout_DataList();
						}
					}
				);
				dialog_list.setNegativeButton(getString(R.string.Cancel), null);
			break;
		}
		dialog_list.create();
		dialog_list.show();
	}

	//結束此頁&返回上頁
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		//返回鍵回上一頁
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// The back key returns to Menu_Page the same way the Back image does.
			Intent intent = new Intent();
			intent.setClass(Detail.this, Menu_Page.class);
			startActivity(intent);
			finish();
		}
		// Returning false reports the key as not handled, for every key, so default processing
		// still runs.
		return false;
	}

	//判斷螢幕轉向
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// Only the base behaviour runs. No views are rebuilt here.
		super.onConfigurationChanged(newConfig);
	}

	//取得日期
	private void Load_DateItems()
	{
		try
		{
			// Once filled, the date list is reused for the rest of this activity.
			if (DateItems.length != 0) return;

			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(
				"/data/data/" + getPackageName() + "/Sales.db",
				null
			);

			int number = 0;
			// Reads the date column of the day table in ascending order. The loop below walks it
			// backwards to list the newest first.
			Cursor cursor = db.query(
				"day",
				new String[]{"date"},
				null,
				null,
				null,
				null,
				"date"
			);

			number = cursor.getCount();

			if (number != 0)
			{
				// The list is capped at 14 dates. For example, 20 stored dates give the 14 newest
				// plus "more", 15 entries in all.
				if (number > 14)
				{
					number = 14;	//取前14筆
				}

				DateItems = new String[number + 1];	//+1 = 更多...(加在最後)

				cursor.moveToLast();
				for(int i = 0; i < number; i++)
				{
					DateItems[i] = cursor.getString(0);
					cursor.moveToPrevious();
				}
				// The "more" label always goes in the extra last slot, where HeaderClick looks for
				// the date picker entry.
				DateItems[number] = getString(R.string.bill_date_more);
			}
			cursor.close();
			db.close();
		}
		catch(Exception ex)
		{
		}
	}

	//取得資料
	private void Load_BillList(String DateNow)
	{
		try
		{
			//清除資料
			BillList = new String[0][6];
			ShowAll_button_YN = false;

			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(
				"/data/data/" + getPackageName() + "/Sales.db",
				null
			);

			int number = 0;
			// Matches the date exactly and sorts by the time string. Zero-padded "HH:mm:ss" values
			// sort correctly as text.
			Cursor cursor = db.query(
				"bill",
				new String[]{"date_index", "date", "time", "detail", "unit", "money"},
				"date == ?",
				new String[]{DateNow},
				null,
				null,
				"time"
			);

			number = cursor.getCount();

			if (number != 0)
			{
				String date_index;
				String date;
				String time;
				String detail;
				int unit;
				float money;

				if (ShowAll_YN == false)
				{//未顯示全部紀錄
					// Only when show-all is off is the list cut. For example, 25 bills give the 10
					// latest plus the show-all row.
					if (number > 10)
					{//筆數超過10筆
						ShowAll_button_YN = true;
						number = 10;	//取前10筆資料顯示
					}
					else
					{
						ShowAll_button_YN = false;
					}
				}

				BillList = new String[number][6];	//0 = date_index, 1/2 = date/time, 3 = detail, 4/5 = unit/money

				// Walking backwards from the last row puts the latest time first.
				cursor.moveToLast();
				for(int i = 0; i < number; i++)
				{
					date_index = cursor.getString(0);
					date = cursor.getString(1);
					time = cursor.getString(2);
					detail = cursor.getString(3);
					unit = cursor.getInt(4);
					money = cursor.getFloat(5);

					BillList[i][0] = date_index;
					BillList[i][1] = date;
					BillList[i][2] = time;
					BillList[i][3] = detail;
					BillList[i][4] = String.valueOf(unit);
					// Work_Dot drops a trailing ".0", so 60.0 shows as "60" while 12.5 stays
					// "12.5".
					BillList[i][5] = Work_Dot(String.valueOf(money));

					cursor.moveToPrevious();
				}
			}
			cursor.close();
			db.close();
		}
		catch(Exception ex)
		{
		}
	}



	//儲存資料
	private void SaveData_bill(
		SQLiteDatabase db,
		String FLAG,
		String DATE,
		int UNIT,
		float MONEY
	)
	{
		int row_count = 0;

		//建立列表
		db.execSQL(
			"CREATE TABLE IF NOT EXISTS " +
			"bill" +
			" (" +
			"_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
			"date_index VARCHAR, " +
			"date VARCHAR, " +
			"time VARCHAR, " +
			"detail VARCHAR, " +
			"unit INTEGER, " +
			"money FLOAT" +
			");"
		);

		// The CREATE TABLE above runs outside this try, so a failure there reaches the caller.
		// Errors inside the try are swallowed.
		try
		{
			//更新資料
			String _dollar;
			String _count;
			String date_index;
			/*	點值類
				bill (帳單)
			*/
			switch (FLAG)
			{
				// DATE must be "yyyy-MM-dd HH:mm:ss": characters 0-10 give date and 11-19 give
				// time, otherwise substring throws into the catch.
				case "Add":	//新增
					//整理DataList Detail
					date_index = DATE;
					String date = date_index.substring(0, 10);
					String time = date_index.substring(11, 19);
					String detail_string = "";
					String detail_name = "";
					String detail_dollar = "";
					int detail_count = 0;
					String detail_money = "";
					// Builds the "/"-joined detail string from SalesList, leaving out zero or
					// empty counts. Price 30 and count 2 for Tea give "Tea ^ 30 * 2 = 60".
					for(int i = 0; i < SalesList.length; i++)
					{
						_dollar = SalesList[i][2];
						if (_dollar.equals(""))
						{
							_dollar = "0";
						}
						float dollar = Float.parseFloat(_dollar);
						_count = SalesList[i][3];
						if (_count.equals(""))
						{
							_count = "0";
							detail_count = Integer.parseInt(_count);
						}
						else
						{
							detail_count = Integer.parseInt(SalesList[i][3]);
						}

						if (detail_count != 0)
						{
							detail_name = SalesList[i][1];
							detail_dollar = Work_Dot(String.valueOf(dollar));
							detail_money = Work_Dot(
								String.valueOf(
									dollar * detail_count
								)
							);

							if (detail_string.equals(""))
							{
							}
							else
							{
								detail_string = detail_string + "/";
							}

							detail_string = detail_string +
								detail_name + " ^ " +
								detail_dollar + " * " +
								detail_count + " = " +
								detail_money;
						}
					}

					//準備併入DataList
					ContentValues values1 = new ContentValues();
					values1.put("date_index", DATE);
					values1.put("date", date);
					values1.put("time", time);
					values1.put("detail", detail_string);
					values1.put("unit", UNIT);
					values1.put("money", MONEY);

					//併入
					db.insert("bill", null, values1);
					break;

				// Removes every bill row whose date_index equals DATE, one _id at a time.
				// Duplicates with the same timestamp all go.
				case "Delete":	//刪除(根據日期)
					date_index = DATE;
					//取出要刪除的資料
					Cursor cursor = db.query(
						"bill",
						new String[]{"_id"},
						"date_index == ?",
						new String[]{date_index},
						null,
						null,
						"_id"
					);

					row_count = cursor.getCount();
					if(row_count!=0)
					{
						cursor.moveToFirst();
						for(int i = 0; i < row_count; i++)
						{
							int deleteIndex = cursor.getInt(0);
							db.delete("bill",
								"_id=" + deleteIndex,
								null);

							cursor.moveToNext();
						}
					}
					cursor.close();
					break;
			}
		}
		catch(Exception ex)
		{
		}
	}
	/*	商品類
		year_cargo (年商品)
		month_cargo (月商品)
		day_cargo (日商品)
	*/
	private void SaveData_cargo(
		SQLiteDatabase db,
		String DATETIME,
		String TABLE_Items
	)
	{
		//建立列表
		db.execSQL(
		"CREATE TABLE IF NOT EXISTS " +
		TABLE_Items +
		" (" +
			"_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
			"date VARCHAR, " +
			"object VARCHAR, " +
			"unit INTEGER, " +
			"money FLOAT" +
		");"
		);
		// For each SalesList item with a non-zero count, adds count and price times count to the
		// TABLE_Items row with the same period and name, or inserts that row if none exists.
		String _count;
		String _dollar;
		//更新資料
		try
		{
			String date_title = "";
			String Item_Name = "";
			int IDX = 0;
			int Level_TF = 0;

			// Period keys are the first 10, 7 or 4 characters of DATETIME, for day, month or year.
			// Any other table name returns without writing.
			switch (TABLE_Items)
			{
				case "day_cargo":
					date_title = DATETIME.substring(0, 10);
					break;
				case "month_cargo":
					date_title = DATETIME.substring(0, 7);
					break;
				case "year_cargo":
					date_title = DATETIME.substring(0, 4);
					break;
				default:
					return;
			}
			//比對資料
			for(int i = 0; i < SalesList.length; i++)
			{
				_dollar = SalesList[i][2];
				if (_dollar.equals(""))
				{
					_dollar = "0";
				}
				float dollar = Float.parseFloat(_dollar);
				_count = SalesList[i][3];
				if (_count.equals(""))
				{
					_count = "0";
				}
				int count = Integer.parseInt(_count);

				// Zero counts, including empty strings read as 0, never touch the table.
				if(count == 0) continue;	//沒有數量
				
				Item_Name = SalesList[i][1];	//get obj name
				float Item_Money = dollar * count;

				// The period's rows are reread for every item, so rows inserted for earlier items
				// in the same call are found again.
				Cursor cursor = db.query(
					TABLE_Items,
					new String[]{"_id",
						"date",
						"object",
						"unit",
						"money"
					},
					"date == ?",
					new String[]{date_title},
					null,
					null,
					"object"
				);

				int row_count = cursor.getCount();
				if(row_count!=0)
				{
					cursor.moveToLast();
					for(int j = 0; j < row_count; j++)
					{
						IDX = cursor.getInt(0);
						String      Object = cursor.getString(2);
						int    Unit = cursor.getInt(3);
						float Money = cursor.getFloat(4);

						// Names are compared exactly, so "Tea" and "Tea " would count as separate
						// items.
						if(Item_Name.equals(Object))
						{
							// Marks that an existing row was updated, so no new row is inserted
							// for this item.
							Level_TF = 1;
							//準備併入DataList
							ContentValues values2 = new ContentValues();
							values2.put("date", date_title);
							values2.put("object", Item_Name);
							values2.put("unit", 
								Unit + count
							);
							// add sums in decimal, so the total does not gather binary float error
							// across many updates.
							values2.put("money", 
									add(
										Money,
										Item_Money
									)
							);
							//更新
							db.update(TABLE_Items, values2, "_id=" + IDX, null);

							break;
						}
						cursor.moveToPrevious();
					}
				}
				cursor.close();

				//全部都沒有找到同期
				if (Level_TF == 0)
				{
					//準備併入DataList
					ContentValues values1 = new ContentValues();
					// When no row exists, a delete inserts a row with negative unit and money.
					values1.put("date", date_title);
					values1.put("object", Item_Name);
					values1.put("unit", count);
					values1.put("money", Item_Money);
					//新增
					db.insert(TABLE_Items, null, values1);
				}
				// Reset for every item, so a match for one item does not stop the insert for the
				// next.
				Level_TF = 0;
			}
		}
		catch(Exception ex)
		{
		}
	}
	/*	日點值類
		year_month (年月點值)
		month_day (月日點值)
		month_week (月周點值)
		day_hour (日小時點值)
		year_day (年日點值)
		year_week (年周點值)
		month_hour (月小時點值)
		year_hour (年小時點值)
	*/
	private void SaveData_Date(
		SQLiteDatabase db,
		String DATETIME,
		String TABLE_Items,
		int UNIT,
		float MONEY
	)
	{
		//建立列表
		db.execSQL(
		"CREATE TABLE IF NOT EXISTS " +
		TABLE_Items +
		" (" +
			"_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
			"date VARCHAR, " +
			"object VARCHAR, " +
			"unit INTEGER, " +
			"money FLOAT" +
		");"
		);

		//更新資料
		try
		{
			// For a DATETIME of the form "YYYY-MM-DD hh:mm:ss", the switch picks the period key
			// and bucket. For example, month_day gives the key "YYYY-MM" and the bucket "DD", and
			// year_hour gives "YYYY" and "hh".
			String date_title = "";
			String Item_Obj = "";
			Date date_this = null;

			//取得本次日期資料
			switch (TABLE_Items)
			{
				case "year_month":
					date_title = DATETIME.substring(0, 4);
					Item_Obj = DATETIME.substring(5, 7);
					break;
				case "month_day":
					date_title = DATETIME.substring(0, 7);
					Item_Obj = DATETIME.substring(8, 10);
					break;
				case "month_week":
					date_title = DATETIME.substring(0, 7);
					// Weekday buckets are Calendar.DAY_OF_WEEK values, 1 for Sunday through 7 for
					// Saturday, stored as a one-character string. A parse failure is caught below
					// and nothing is written.
					date_this = new SimpleDateFormat("yyyy-MM-dd").parse(DATETIME.substring(0, 10));
					Calendar ca = Calendar.getInstance();
					int dow = 0;
					ca.setTime(date_this);
					dow = ca.get(Calendar.DAY_OF_WEEK);
					Item_Obj = String.valueOf(dow);
					break;
				case "day_hour":
					date_title = DATETIME.substring(0, 10);
					Item_Obj = DATETIME.substring(11, 13);
					break;
				case "year_day":
					date_title = DATETIME.substring(0, 4);
					Item_Obj = DATETIME.substring(8, 10);
					break;
				case "year_week":
					date_title = DATETIME.substring(0, 4);
					date_this = new SimpleDateFormat("yyyy-MM-dd").parse(DATETIME.substring(0, 10));
					Calendar cal = Calendar.getInstance();
					int dow_2 = 0;
					cal.setTime(date_this);
					dow_2 = cal.get(Calendar.DAY_OF_WEEK); 
					Item_Obj = String.valueOf(dow_2);
					break;
				case "month_hour":
					date_title = DATETIME.substring(0, 7);
					Item_Obj = DATETIME.substring(11, 13);
					break;
				case "year_hour":
					date_title = DATETIME.substring(0, 4);
					Item_Obj = DATETIME.substring(11, 13);
					break;
				default:
					// Any other table name returns before the query, leaving the table created but
					// unchanged.
					return;
			}

			//比對資料
			int row_count = 0;
			int Level_TF = 0;

			Cursor cursor = db.query(
				TABLE_Items,
				new String[]{"_id",
					"date",
					"object",
					"unit",
					"money"
				},
				"date == ?",
				new String[]{date_title},
				null,
				null,
				"object"
			);

			row_count = cursor.getCount();
			int IDX = 0;
			int Unit = 0;
			float Money = 0.0F;

			if(row_count!=0)
			{
				cursor.moveToLast();
				for(int j = 0; j < row_count; j++)
				{
					IDX = cursor.getInt(0);
					String      Object = cursor.getString(2);
					Unit = cursor.getInt(3);
					Money = cursor.getFloat(4);

					// Buckets are compared as text, so they match only values written the same
					// way, such as the two-digit "09" for an hour.
					if(Item_Obj.equals(Object))
					{
						Level_TF = 1;
						//準備併入DataList
						ContentValues values2 = new ContentValues();
						values2.put("date", date_title);
						values2.put("object", Item_Obj);
						// UNIT and MONEY are negative on delete, so this update lowers the
						// bucket's totals.
						values2.put("unit", Unit + UNIT);
						values2.put("money",
							add(Money, MONEY)
						);
						//更新
						db.update(TABLE_Items, values2, "_id=" + IDX, null);

						break;
					}
					cursor.moveToPrevious();
				}
			}
			cursor.close();

			//全部都沒有找到同期
			if (Level_TF == 0)
			{
				//準備併入DataList
				ContentValues values1 = new ContentValues();
				// With no matching bucket, a new row is inserted with the given values, which are
				// negative when called from delete.
				values1.put("date", date_title);
				values1.put("object", Item_Obj);
				values1.put("unit", UNIT);
				values1.put("money", MONEY);
				//新增
				db.insert(TABLE_Items, null, values1);
			}
		}
		catch(Exception ex)
		{
		}
	}

	//以十進位精確相加
	public static float add(float v1, float v2)
	{
		// Float.toString gives the shortest decimal form, so 0.1f becomes exactly 0.1. The sum,
		// for example 0.1 + 0.2 = 0.3, is then rounded back to the nearest float.
		BigDecimal b1 = new BigDecimal(Float.toString(v1));
		BigDecimal b2 = new BigDecimal(Float.toString(v2));

		return b1.add(b2).floatValue();
	}

	//處理尾數為0
	private String Work_Dot(String STR)
	{
		// Strings without a point are returned as they are. For example, "60.0" becomes "60" and
		// "12.5" is unchanged.
		if (STR.indexOf(".") != -1)
		{//有小數點
			String Left, Right;

			Left = STR.substring(0, STR.indexOf("."));
			Right = STR.substring(STR.indexOf(".") + 1);

			// Only a fraction of exactly "0" is removed. "1.0E10" has a right part of "0E10" and
			// stays as it is.
			if(Right.equals("0"))	//右方為0
				STR = Left;
			else
				STR = Left + "." + Right;
		}
		return STR;
	}
}
