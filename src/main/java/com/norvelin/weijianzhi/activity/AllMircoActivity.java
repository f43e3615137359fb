/*
 * Shows a pull-to-refresh, paged list of posts of one kind, chosen by the "type" extra ("1", "2"
 * or "3"), and handles the actions on each row. Pages come from a POST list request and are
 * appended to mList. That same list object is read by MircoAdapter, so every change to it is
 * followed by notifyDataSetChanged. Row buttons send praise or reward requests through tmAction,
 * open purchase or support screens, open attached files, or share the post. init must run before
 * setonclicklistener and loadFirst, because it creates the views and adapter they use and reads
 * type.
 */
package com.norvelin.weijianzhi.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.Request;
import com.android.volley.Response;
import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.app.AppManager;
import com.norvelin.weijianzhi.data.GsonRequest;
import com.norvelin.weijianzhi.database.SettingsV2;
import com.norvelin.weijianzhi.encrypt.Encrypt;
import com.norvelin.weijianzhi.model.MircoData;
import com.norvelin.weijianzhi.model.MsgData;
import com.norvelin.weijianzhi.model.TMData;
import com.norvelin.weijianzhi.util.Misc;
import com.norvelin.weijianzhi.view.XListView;
import com.norvelin.weijianzhi.view.XListView.IXListViewListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Handles its own button clicks and the XListView refresh and load-more callbacks, so both
 * listener roles point back at this activity.
 */
public class AllMircoActivity extends BaseActivity implements
		OnClickListener, IXListViewListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allmircoactivity);
		// Order matters: init creates mBack, mWrite, mListView and mAdapter and sets type, which
		// setonclicklistener and loadData both use.
		init();
		setonclicklistener();
		// Without a network the first page is not requested, and the list stays empty until the
		// user pulls to refresh.
		if (Misc.isNetworkConnected())
			loadFirst();
		else
			Toast.makeText(AllMircoActivity.this, "请检查网络环境~",
					Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MobclickAgent.onResume is paired with onPause below so the analytics session spans
		// exactly the visible period.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private XListView mListView;
	private TextView mTitle;
	private ImageView mBack;
	private ImageView backToTop;
	private ImageView mWrite;
	private MircoAdapter mAdapter;
	/**
	 * Sent as the "startid" request parameter; "0" means the first page and makes loadData empty
	 * the list first.
	 */
	private String mPage = "0";
	/**
	 * Holds the "type" extra as a string; several switches parse it with Integer.parseInt, so a
	 * non-numeric value throws NumberFormatException there.
	 */
	private String type = "";
	private Context mContext = this;
	/**
	 * Passed by reference to MircoAdapter in init, so rows appended here appear once the adapter
	 * is notified.
	 */
	private List<MircoData> mList = new ArrayList<MircoData>();
	private Handler mHandler;
	private View mHeaderView;
	private LayoutInflater mInflater;
	private ImageView bannerImg;
	/**
	 * Maps a type to the id of the item last praised successfully in this activity; since type
	 * never changes here, it holds at most one entry.
	 */
	private HashMap<String, String> map = new HashMap<String, String>();

	/**
	 * 初始化页面控件
	 */

	public void init() {
		AppManager.getInstance().addActivity(this);
		if (mInflater == null)
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mListView = (XListView) this.findViewById(R.id.mirco_lv);
		mListView.setPullLoadEnable(true);
		mTitle = (TextView) this.findViewById(R.id.mainTitile);
		mBack = (ImageView) this.findViewById(R.id.goBack);
		backToTop = (ImageView) this.findViewById(R.id.back_to_top);
		mWrite = (ImageView) this.findViewById(R.id.writeMirco);
		mBack.setVisibility(View.VISIBLE);
		mWrite.setVisibility(View.VISIBLE);
		mHandler = new Handler();
		mAdapter = new MircoAdapter(this, mList);
		// The launching intent must carry a "type" extra; it picks the title, whether a banner
		// header is shown, and the row layout.
		type = getIntent().getExtras().getString("type");
		// Types 1 and 3 get a clickable banner header, type 2 gets a title only, and any other
		// number keeps the layout's default title and has no header.
		switch (Integer.parseInt(type)) {
		case 1:
			mTitle.setText("微笑话");
			mHeaderView = mInflater.inflate(R.layout.allmircobanner, null);
			bannerImg = (ImageView) mHeaderView.findViewById(R.id.mirco_banner);
			ImageLoader.getInstance().displayImage(
					"http://api.parttime.example/static/banner/banner-1.png", bannerImg);
			bannerImg.setOnClickListener(AllMircoActivity.this);
			// The header is added before setAdapter at the end of init, the order older ListView
			// versions require.
			mListView.addHeaderView(mHeaderView);
			break;
		case 2:
			mTitle.setText("微梦想");
			break;
		case 3:
			mTitle.setText("微创意");
			mHeaderView = mInflater.inflate(R.layout.allmircobanner, null);
			bannerImg = (ImageView) mHeaderView.findViewById(R.id.mirco_banner);
			ImageLoader.getInstance().displayImage(
					"http://api.parttime.example/static/banner/banner-2.png", bannerImg);
			bannerImg.setOnClickListener(AllMircoActivity.this);
			mListView.addHeaderView(mHeaderView);
			break;

		default:
			break;
		}
		mListView.setAdapter(mAdapter);

	}

	/**
	 * 监听事件
	 */

	public void setonclicklistener() {
		mBack.setOnClickListener(this);
		mWrite.setOnClickListener(this);
		mListView.setXListViewListener(this);
		backToTop.setOnClickListener(this);
	}

	private void loadFirst() {
		mPage = "0";
		loadData(mPage);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_to_top:
			// Position 0 is the banner header when one was added, so this scrolls to the very top.
			mListView.setSelection(0);
			break;
		case R.id.mirco_banner:
			// Both banner types lead to the same cooperation screen, opened with flag "cooper".
			switch (Integer.parseInt(type)) {
			case 1:
				goCooper();
				break;
			case 3:
				goCooper();
				break;

			default:
				break;
			}
			break;
		case R.id.goBack:
			finish();
			break;
		case R.id.writeMirco:
			// "islogin" has three states as used here: "0" sends the user to log in, "1" sends
			// them to RegisterActivity in "change" mode to bind account details, and any other
			// value allows writing a post of the current type.
			if (SettingsV2.get("islogin").equals("0")) {
				Toast.makeText(AllMircoActivity.this, "请先登陆~",
						Toast.LENGTH_SHORT).show();
				inLogin();
			} else if (SettingsV2.get("islogin").equals("1")) {
				Intent mIntent = new Intent(AllMircoActivity.this,
						RegisterActivity.class);
				mIntent.putExtra("flag", "change");
				Toast.makeText(AllMircoActivity.this, "请绑定用户信息~",
						Toast.LENGTH_SHORT).show();
				startActivity(mIntent);
			} else {
				inMircoWrite(type);
			}
			break;

		default:
			break;
		}
	}

	public void goCooper() {
		Intent cooper = new Intent(AllMircoActivity.this,
				CooperSuggestActivity.class);
		cooper.putExtra("flag", "cooper");
		startActivity(cooper);
	}

	public void inLogin() {
		Intent login = new Intent(AllMircoActivity.this, LoginActivity.class);
		startActivity(login);
	}

	public void inMircoWrite(String flag) {
		Intent writeMirco = new Intent(AllMircoActivity.this,
				WriteMircoAcitivity.class);
		writeMirco.putExtra("type", flag);
		startActivity(writeMirco);
	}

	private void loadData(String next) {
		// On a first-page load the list is cleared and redrawn at once, so old rows disappear
		// before the new page arrives.
		if ("0".equals(next)) {
			mList.clear();
			mAdapter.notifyDataSetChanged();
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", SettingsV2.get("uid"));
		// The stored ukey is passed through Encrypt.getEncrypt before sending; uid is sent as
		// stored.
		params.put("ukey", Encrypt.getEncrypt(SettingsV2.get("ukey")));
		params.put("type", type);
		params.put("startid", next);
		Misc.log(next + "--next--");
		// The reply is handled by responseListener, which appends to mList.
		executeRequest(new GsonRequest<TMData>(Request.Method.POST,
				"https://api.parttime.example/v1/gettmlist", TMData.class, params, responseListener(),
				errorListener()));
	}

	private Response.Listener<TMData> responseListener() {
		return new Response.Listener<TMData>() {
			@Override
			public void onResponse(TMData response) {
				// Only a msg of "ok" is acted on; any other msg is ignored without a message, and
				// null data is read as the end of the list.
				if (response.getMsg().equals("ok")) {
					if (response.getData() == null)
						Toast.makeText(AllMircoActivity.this, "没有更多数据啦~",
								Toast.LENGTH_SHORT).show();
					else {
						// Appending, not replacing, lets onLoadMore compute the next startid from
						// the list size.
						mList.addAll(response.getData());
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		};
	}

	/**
	 * aType "1" is a praise and "2" is a reward or sponsorship, as the adapter passes them; the
	 * type parameter hides the field of the same name.
	 */
	private void tmAction(String type, String aType, String id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", SettingsV2.get("uid"));
		params.put("ukey", Encrypt.getEncrypt(SettingsV2.get("ukey")));
		params.put("type", type);
		params.put("atype", aType);
		params.put("mid", id);
		executeRequest(new GsonRequest<MsgData>(Request.Method.POST,
				"https://api.parttime.example/v1/tmaction", MsgData.class, params,
				new Response.Listener<MsgData>() {
					@Override
					public void onResponse(MsgData response) {
						Misc.log(response.getMsg());
						if (response.getMsg().equals("ok")) {
							// A reward only shows a confirmation, while a praise also records the
							// item id in map so the adapter can block a second praise before the
							// list reloads.
							if (aType.equals("2")) {
								Toast.makeText(AllMircoActivity.this,
										"您已成功打赏~", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(AllMircoActivity.this,
										"您已成功点赞~", Toast.LENGTH_SHORT).show();
								map.put(type, id);
							}
						} else {
							// On failure the server's msg is shown as is; the count the adapter
							// raised before sending stays raised.
							Toast.makeText(AllMircoActivity.this,
									response.getMsg(), Toast.LENGTH_SHORT)
									.show();
						}
					}
				}, errorListener()));
	}

	/**
	 * xlistview监听事件
	 */

	@Override
	public void onRefresh() {
		// The request is sent after a 2000 ms delay, and onLoad stops the spinner right after
		// sending, without waiting for the reply.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadData("0");
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The next startid is the number of rows already loaded; with 20 rows shown, "20"
				// is sent.
				mPage = mList.size() + "";
				loadData(mPage);
				onLoad();
			}
		}, 2000);
	}

	/**
	 * Stops both the pull-down and the load-more indicators, whichever one triggered the load, and
	 * sets the refresh label.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	/**
	 * 微内容列表适配器
	 */

	public class MircoAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;
		/**
		 * The initial empty list is replaced in the constructor by the activity's shared list.
		 */
		private List<MircoData> mList = new ArrayList<MircoData>();

		public MircoAdapter(Context context, List<MircoData> mList) {
			this.context = context;
			this.mList = mList;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are list positions, so they change whenever the list is cleared and reloaded.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				// The layout depends only on type, which is fixed for the activity, so recycled
				// views always have the matching layout.
				switch (Integer.parseInt(type)) {
				case 1:
					convertView = inflater.inflate(R.layout.micro_joke_item,
							null);
					break;
				case 2:
					convertView = inflater.inflate(R.layout.micro_dream_item,
							null);
					break;
				case 3:
					convertView = inflater
							.inflate(R.layout.micro_creative_item, null);
					break;

				default:
					break;
				}
				// The same holder lookups run for every layout; findViewById gives null for any id
				// a layout lacks, and each type branch below uses only some of these fields.
				holder.timeStamp = (TextView) convertView
						.findViewById(R.id.mirco_timestamp);
				holder.contentText = (TextView) convertView
						.findViewById(R.id.mirco_content);
				holder.praiseNum = (TextView) convertView
						.findViewById(R.id.tv_praise);
				holder.rewardsNum = (TextView) convertView
						.findViewById(R.id.tv_rewards);
				holder.praiseImg = (ImageView) convertView
						.findViewById(R.id.mirco_praise);
				holder.rewardsImg = (ImageView) convertView
						.findViewById(R.id.mirco_dream_price);
				holder.pricingText = (TextView) convertView
						.findViewById(R.id.mirco_pricetag);
				holder.fileurlImg = (ImageView) convertView
						.findViewById(R.id.mirco_file);
				holder.shareImg = (ImageView) convertView
						.findViewById(R.id.mirco_share);
				holder.buyImg = (ImageView) convertView
						.findViewById(R.id.mirco_buy);
				holder.titleText = (TextView) convertView
						.findViewById(R.id.mirco_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.praiseNum.setText(mList.get(position).getPraise());
			// A final copy is needed so the anonymous listeners can update this row's counters.
			final ViewHolder finalHolder = holder;
			holder.praiseImg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Checks run in order: login state, then the server's praised flag ("2" means
					// already praised), then the id kept in map from a praise made during this
					// visit.
					if (SettingsV2.get("islogin").equals("0")) {
						Toast.makeText(AllMircoActivity.this, "请先登陆~",
								Toast.LENGTH_SHORT).show();
						inLogin();
					} else if (mList.get(position).getPraised().equals("2")) {
						Toast.makeText(AllMircoActivity.this, "您已赞过~",
								Toast.LENGTH_SHORT).show();
					} else if (!map.isEmpty()) {
						if (map.get(type).equals(mList.get(position).getId()))
							Toast.makeText(AllMircoActivity.this, "您已赞过~",
									Toast.LENGTH_SHORT).show();
						else {
							tmAction(type, "1", mList.get(position).getId());
							// The count is raised at once by parsing the shown text, before the
							// server replies; "12" becomes "13".
							finalHolder.praiseNum
									.setText((Integer.parseInt(finalHolder.praiseNum
											.getText().toString()) + 1) + "");
						}
					} else {
						tmAction(type, "1", mList.get(position).getId());
						finalHolder.praiseNum
								.setText((Integer
										.parseInt(finalHolder.praiseNum
												.getText().toString()) + 1)
										+ "");
					}
				}
			});
			// Type 1 rows show a reward count, and the reward button asks for confirmation before
			// sending a reward.
			if (type.equals("1")) {
				holder.rewardsNum.setText(mList.get(position).getReward());
				holder.rewardsImg.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						new AlertDialog.Builder(AllMircoActivity.this)
								.setTitle("提示")
								.setMessage("您确定打赏吗？打赏将会扣掉1毛钱~")
								.setPositiveButton(
										"立即提交",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												if (SettingsV2.get("islogin")
														.equals("1")) {
													Intent mIntent = new Intent(
															AllMircoActivity.this,
															RegisterActivity.class);
													mIntent.putExtra("flag",
															"change");
													Toast.makeText(
															AllMircoActivity.this,
															"请绑定用户信息~",
															Toast.LENGTH_SHORT)
															.show();
													startActivity(mIntent);
												} else if (SettingsV2.get(
														"islogin").equals("0")) {
													Toast.makeText(
															AllMircoActivity.this,
															"请先登陆~",
															Toast.LENGTH_SHORT)
															.show();
													inLogin();
												} else {
													// The stored "bonus" is compared as text; any value
													// other than exactly "0.00", such as "0.10", lets
													// the reward go ahead.
													if (!SettingsV2.get(
															"bonus").equals(
															"0.00")) {
														tmAction(
																type,
																"2",
																mList.get(
																		position)
																		.getId());
														// As with praise, the reward count shown is raised
														// before the server replies.
														finalHolder.rewardsNum
																.setText((Integer
																		.parseInt(finalHolder.rewardsNum
																				.getText()
																				.toString()) + 1)
																		+ "");
													} else {
														Toast.makeText(
																AllMircoActivity.this,
																"打赏失败，余额不足。\n微任务里遍地黄金，做两个任务就有钱拿啦~",
																Toast.LENGTH_LONG)
																.show();
													}
												}
											}
										})
								.setNegativeButton(
										"取消",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {

											}
										}).show();
					}
				});
			} else {
				// Type 3 rows show a title, a price with a yuan sign, a reward count, a file icon
				// and a buy button.
				if (type.equals("3")) {
					// The no-file icon is set first so a recycled row does not keep the file icon
					// of an earlier item.
					holder.fileurlImg
							.setBackgroundResource(R.drawable.mirco_nofileurl);
					holder.rewardsNum.setText(mList.get(position).getReward());
					holder.pricingText.setText("￥"
							+ mList.get(position).getPricing());
					holder.titleText.setText(mList.get(position).getTitle());
					// The server's file url is compared to the text "null"; only other values get
					// the file icon and a listener that opens the url with ACTION_VIEW.
					if (!mList.get(position).getFileurl().equals("null")) {
						holder.fileurlImg
								.setBackgroundResource(R.drawable.mirco_fileurl);
						holder.fileurlImg.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								Uri uri = Uri.parse(mList.get(position)
										.getFileurl());
								Intent intent = new Intent(
										"android.intent.action.VIEW", uri);
								startActivity(intent);
							}
						});
					}
					// The sponsor dialog follows the same login, binding and balance checks as the
					// type 1 reward dialog and sends the same aType "2".
					holder.rewardsImg.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							new AlertDialog.Builder(AllMircoActivity.this)
									.setTitle("提示")
									.setMessage("您确定赞助吗？赞助将会扣掉1毛钱~")
									.setPositiveButton(
											"立即提交",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int whichButton) {
													if (SettingsV2.get(
															"islogin").equals(
															"1")) {
														Intent mIntent = new Intent(
																AllMircoActivity.this,
																RegisterActivity.class);
														mIntent.putExtra(
																"flag",
																"change");
														Toast.makeText(
																AllMircoActivity.this,
																"请绑定用户信息~",
																Toast.LENGTH_SHORT)
																.show();
														startActivity(mIntent);
													} else if (SettingsV2.get(
															"islogin").equals(
															"0")) {
														Toast.makeText(
																AllMircoActivity.this,
																"请先登陆~",
																Toast.LENGTH_SHORT)
																.show();
														inLogin();
													} else {
														if (!SettingsV2.get(
																"bonus")
																.equals(
																		"0.00")) {
															tmAction(
																	type,
																	"2",
																	mList.get(
																			position)
																			.getId());
															finalHolder.rewardsNum
																	.setText((Integer
																			.parseInt(finalHolder.rewardsNum
																					.getText()
																					.toString()) + 1)
																			+ "");
														} else {
															Toast.makeText(
																	AllMircoActivity.this,
																	"赞助失败，余额不足。\n微任务里遍地黄金，做两个任务就有钱拿啦~",
																	Toast.LENGTH_LONG)
																	.show();
														}
													}
												}
											})
									.setNegativeButton(
											"取消",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int whichButton) {

												}
											}).show();
						}
					});
					// Buying opens BuySupportActivity with flag "buy" and the item id, after the
					// same login and binding checks.
					holder.buyImg.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (SettingsV2.get("islogin").equals("1")) {
								Intent mIntent = new Intent(
										AllMircoActivity.this,
										RegisterActivity.class);
								mIntent.putExtra("flag", "change");
								Toast.makeText(AllMircoActivity.this,
										"请绑定用户信息~", Toast.LENGTH_SHORT).show();
								startActivity(mIntent);
							} else if (SettingsV2.get("islogin").equals("0")) {
								Toast.makeText(AllMircoActivity.this, "请先登陆~",
										Toast.LENGTH_SHORT).show();
								inLogin();
							} else {
								Intent mIntent = new Intent(
										AllMircoActivity.this,
										BuySupportActivity.class);
								mIntent.putExtra("flag", "buy");
								mIntent.putExtra("id", mList.get(position)
										.getId());
								startActivity(mIntent);
							}
						}
					});
				} else if (type.equals("2")) {
					// Type 2 rows have no confirmation dialog; the reward button opens
					// BuySupportActivity with flag "support" instead.
					holder.rewardsImg.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (SettingsV2.get("islogin").equals("1")) {
								Intent mIntent = new Intent(
										AllMircoActivity.this,
										RegisterActivity.class);
								mIntent.putExtra("flag", "change");
								Toast.makeText(AllMircoActivity.this,
										"请绑定用户信息~", Toast.LENGTH_SHORT).show();
								startActivity(mIntent);
							} else if (SettingsV2.get("islogin").equals("0")) {
								Toast.makeText(AllMircoActivity.this, "请先登陆~",
										Toast.LENGTH_SHORT).show();
								inLogin();
							} else {
								Intent mIntent = new Intent(
										AllMircoActivity.this,
										BuySupportActivity.class);
								mIntent.putExtra("flag", "support");
								mIntent.putExtra("id", mList.get(position)
										.getId());
								startActivity(mIntent);
							}
						}
					});
				}
			}
			// Every row type can be shared; this adapter always calls showShare with silent false
			// and no platform.
			holder.shareImg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					showShare(false, null, position);
				}
			});
			// Type 3 rows do not show a timestamp.
			if (!type.equals("3"))
				holder.timeStamp.setText(mList.get(position).getAddtime());
			holder.contentText.setText(mList.get(position).getContent());
			return convertView;
		}

		class ViewHolder {
			TextView timeStamp;
			TextView contentText;
			TextView praiseNum;
			TextView rewardsNum;
			ImageView praiseImg;
			ImageView rewardsImg;
			TextView pricingText;
			ImageView fileurlImg;
			ImageView shareImg;
			ImageView buyImg;
			TextView titleText;
		}

		/**
		 * Builds a share of the post's content with an app tag added; type 2 posts add a line
		 * asking readers to help, and the others carry only the tag.
		 */
		private void showShare(boolean silent, String platform, int position) {
			OnekeyShare oks = new OnekeyShare();
			if (type.equals("2")) {
				oks.setText(mList.get(position).getContent()
						+ "( "
						+ "请帮助他完成梦想，来自微兼职,http://t.cn/RPd9QsI "
						+ ")");
			} else {
				oks.setText(mList.get(position).getContent() + "( " + "来自微兼职,http://t.cn/RPd9QsI "
						+ ")");
			}
			oks.setNotification(R.drawable.applogo, "微兼职");
			// title标题
			oks.setTitle("微兼职");
			// url链接
			oks.setUrl("http://www.parttime.example");
			oks.setSilent(silent);
			// A platform is set only when one is given; with null the share dialog is left to
			// offer its own choices.
			if (platform != null) {
				oks.setPlatform(platform);
			}
			oks.setDialogMode();
			// 启动分享GUI
			oks.show(AllMircoActivity.this);
		}
	}
}
