/*
 * Carries Lua commands into UCGameSDK. AppActivity.handleLuaCall invokes these methods; most post
 * SDK work to the UI thread and return a fixed status string at once, while outcomes reach Lua
 * later through AppActivity.callLua queued on the GL thread. init registers a logout listener and
 * initialises the SDK. login opens SDK login and, on success, checks the session id with the game
 * server over HTTP GET, reporting "login,success,…" or "login,fail,,,,". sendGameInfo with "login"
 * stores the role fields that recharge later puts into each payment.
 */
package com.cs.tank;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCFloatButtonCreateException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将lua命令转接到UCGameSDK
 */
public class SdkAdapter {
	/**
	 * Log tag, also used by AppActivity.
	 */
	public static final String TAG = "kxd";
	
	/**
	 * appId, appName, channel and rechargeType are the values getPara returns for keys of the same
	 * names.
	 */
	public static final String appId = "1";
	public static final String appName = "全民坦克";
	public static final String channel = "uc";
	public static final String rechargeType = "1001";
	
	/**
	 * Command names that AppActivity compares with the first comma field of a Lua call.
	 */
	public static final String lua_cmd_recharge = "recharge";
	public static final String lua_cmd_login = "login";
	public static final String lua_cmd_get_para = "getPara";
	public static final String lua_cmd_send_game_info = "sendGameInfo"; 
	public static final String lua_cmd_logout_cb = "logoutCB";
	public static final String lua_cmd_exit_cb = "exitCB";
	public static final String lua_cmd_show_exit_dialog = "showExitDialog";
	
	/**
	 * Set by sendGameInfo("login") on a background thread; recharge reads role_id and role_name,
	 * which are null before that.
	 */
	public String role_id, role_name, server_id, server_name;
	
	/**
	 * cpId, gameId and serverId go into GameParamInfo in init; serverId also goes into every
	 * PaymentInfo.
	 */
	public static int cpId = 63235;
    public static int gameId = 642419;   //当前具体参数包在uc平台存储的游戏id
    public static int serverId = 0;
    
    /**
     * The URL-encoded session id is appended directly after "sid=".
     */
    public static final String checkUsrurl = 
    		"http://game.example/interface/uc_login?sid=";
    /**
     * Static so the Runnable queued after parsing reads the account just stored.
     */
    public static String account; // 玩家用户id
    /**
	 * 返回lua脚本参数
	 */
	public String getPara(String key){
		// Four keys are answered here; others go to AppActivity.getPara, so "model" yields
		// "android".
		String result = "";
		
		if("appId".equals(key)){
			Log.d(TAG, "appId = "+appId);
			result = appId;
		} else if("appName".equals(key)){
			Log.d(TAG, "appName = "+appName);
			result = appName;
		} else if("channel".equals(key)){
			Log.d(TAG, "channel = "+channel);
			result = channel;
		}else if("rechargeType".equals(key)){
			Log.d(TAG, "rechargeType = "+rechargeType);
			result = rechargeType;
		}else{
			Log.d(TAG, "default = "+AppActivity.appActivity.getPara(key));
			result = AppActivity.appActivity.getPara(key);
		}
		
		return result;
	}
	
	 /**
	  * 初始化UCGameSDK
	  */
	 public void init(Activity activity) {
		 
		 // 注销监听关闭悬浮窗
        try {
            // Only status 0 acts: the float button is destroyed and Lua receives "logout" on the
            // GL thread. A null-listener exception is ignored.
            UCGameSDK.defaultSDK().setLogoutNotifyListener(new UCCallbackListener<String>() {
                public void callback(int statuscode, String msg) {
                    if (statuscode == 0) {
                    	ucSdkDestoryFloatButton();
                    	Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
							@Override
							public void run() {
								AppActivity.callLua("logout");
							}
                           
                        });
                    }
                }
            });
        } catch (UCCallbackListenerNullException e1) {
        }
        
        // 初始化SDK
        try {
            GameParamInfo gpi = new GameParamInfo();
            gpi.setCpId(cpId); //合作商ID      
            gpi.setGameId(gameId); //游戏ID
            gpi.setServerId(serverId); //所在服务器号

            // SDK UI is set to portrait regardless of what nativeIsLandScape chose for the
            // activity.
            UCGameSDK.defaultSDK().setOrientation(UCOrientation.PORTRAIT);// 竖屏
            UCGameSDK.defaultSDK().setLoginUISwitch(UCLoginFaceType.USE_WIDGET);
            // The init callback ignores its code, and any exception from setup is swallowed.
            UCGameSDK.defaultSDK().initSDK(AppActivity.appActivity, UCLogLevel.WARN, false, gpi, new UCCallbackListener<String>() {
                @Override
                public void callback(int code, String msg) {
                }
            });
        } catch (Exception e1) {
        }
	 }
	 
    /**
     * Posted to the UI thread so it can be called from SDK callbacks on any thread.
     */
    private void ucSdkDestoryFloatButton() {
        AppActivity.appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UCGameSDK.defaultSDK().destoryFloatButton(AppActivity.appActivity);
            }
        });
    }
	 
	/**
	 * 登录
	 */
	public String login(final String para){
		Log.d(TAG, "login, para = "+para);
		  // Returns "1" before login runs; the real outcome reaches Lua only through
		  // getServiceUidByToken.
		  AppActivity.appActivity.runOnUiThread(new Runnable() {
			  @Override
			  public void run() {
		          try {
						UCGameSDK.defaultSDK().login(AppActivity.appActivity, new UCCallbackListener<String>() {

		                      @Override
		                      public void callback(int code, String msg) {
		                          Log.e(TAG, "UCGameSdk登录接口返回数据:" + "code=" + code + ",msg=" + msg);
		                          // Code 0 means login succeeded; the session id is checked with
		                          // the server, then the float button is created and shown, both
		                          // posted to the UI thread in that order so creation runs first.
		                          if (code == 0) {
		                              String sid = UCGameSDK.defaultSDK().getSid();
		                              Log.w(TAG, "onSuccess:---sid received");
		                              getServiceUidByToken(sid, "", "", "");
		                              ucSdkCreateFloatButton();
		                              ucSdkShowFloatButton();
		                          }
		                      }
		                  });
					} catch (UCCallbackListenerNullException e) {
						e.printStackTrace();
					}
              }
          });
		return "1";
	}
	/**
	 * sid登录，向服务器校验sid并把结果通知lua
	 */
	protected static void getServiceUidByToken(String sid, String token,
			String userName, String jsonStr) {
		
		// Example: sid "a b" gives a URL ending in "sid=a%20b".
		StringBuilder  urlBuilder = new StringBuilder();
		urlBuilder.append(checkUsrurl);
		urlBuilder.append(Uri.encode(sid));
		String uriAPI = urlBuilder.toString();

		// 创建HttpGet对象。
		HttpGet httpRequest = new HttpGet(uriAPI);
		// A blocking HTTP call on the calling thread; any exception below is reported to Lua as
		// "login,fail,,,,".
		try {
			HttpClient httpclient = new DefaultHttpClient();
			// 取得HttpResponse
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			// HttpStatus.SC_OK表示连接成功
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// 取得返回的字符串
				String strResult = EntityUtils.toString(httpResponse
						.getEntity(), "UTF-8");
						Log.v(TAG, "返回参数:" + strResult);
				if (strResult != null) {
					try {
						// Expects a body like
						// {"state":{"code":"1"},"data":{"accountId":"42","creator":"c","nickName":"n"}};
						// state and data are read with getString and reparsed, so they may be
						// nested objects or JSON strings. A missing field throws JSONException,
						// which reports failure.
						JSONObject result = new JSONObject(strResult);
						String state = result.getString("state");
						String data = result.getString("data");

						JSONObject stateJson = new JSONObject(state);
						JSONObject dataJson = new JSONObject(data);

						String value = stateJson.getString("code");
						// account is stored before the code is checked, so it changes even when
						// the login is rejected.
						account = dataJson.getString("accountId");
						String creator = dataJson.getString("creator");
						String nickName = dataJson.getString("nickName");
						
						Log.d(TAG, "value = " + value);
                        Log.d(TAG, "account = " + account);
                        Log.d(TAG, "creator = " + creator);
                        Log.d(TAG, "nickName = " + nickName);


						// Only code "1" counts as success; account "42" gives
						// "login,success,42,,,", the same six fields as the fail message.
						if (value.equals("1")) {
							// 登陆成功返回
							Log.v(TAG,"登录成功,account = "+account);
							 Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
		            				@Override
		            				public void run() {
		            					AppActivity.callLua("login,success," + account + ",,,");
		            				}
		                           
		                       });
						} else {
							Log.v(TAG,"登录失败");
							 Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
		                    			@Override
		                    			public void run() {
		                    				AppActivity.callLua("login,fail,,,,");
		                    			}
		                               
		                           });
						}
					} catch (JSONException e) {
						Log.v(TAG,"JSONException");
						e.printStackTrace();
						 Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                    			@Override
                    			public void run() {
                    				AppActivity.callLua("login,fail,,,,");
                    			}
                           });
					}

				} else {
					// 服务器返回内容为空
					Log.v(TAG,"服务器返回  非200");
					 Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                 			@Override
                 			public void run() {
                 				AppActivity.callLua("login,fail,,,,");
                 			}
                        });
				}

			} else {
				// 请求和响应失败
				Log.v(TAG,"服务器返回："
						+ httpResponse.getStatusLine().getStatusCode() + "!");
				 Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                 			@Override
                 			public void run() {
                 				AppActivity.callLua("login,fail,,,,");
                 			}
                        });
			}
			// Reached only when no exception was thrown.
			httpclient.getConnectionManager().shutdown();

		} catch (Exception e) {
			Log.v(TAG,"异常！");
			e.printStackTrace();
			 // Network, I/O or status failures all end in the same "login,fail,,,," message.
			 Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
          			@Override
          			public void run() {
          				AppActivity.callLua("login,fail,,,,");
          			}
                 });
		}
	}
	/**
	 * UcSdk创建悬浮球
	 */
	private void ucSdkCreateFloatButton() {
        // Creation problems are only printed; Lua is not told.
        AppActivity.appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    
                	UCGameSDK.defaultSDK().createFloatButton(AppActivity.appActivity, new UCCallbackListener<String>() {
                        @Override
                        public void callback(int statuscode, String data) {
                        	Log.d(TAG, "statusCode == " + statuscode + "  data == " + data);
                        }
                    });
                } catch (UCCallbackListenerNullException e) {
                    e.printStackTrace();
                }catch (UCFloatButtonCreateException e) {
                	e.printStackTrace();
                }
            }
        });
    }
	/**
	 * UcSdk 显示悬浮球
	 */
	private void ucSdkShowFloatButton() {
        // The showFloatButton arguments are fixed values passed straight to the SDK.
        AppActivity.appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    UCGameSDK.defaultSDK().showFloatButton(AppActivity.appActivity, 100.0, 50.0, true);
                } catch (UCCallbackListenerNullException e) {
                    e.printStackTrace();
                }
            }
        });
    }
	/**
	 * exitCB
	 */
	public String exitCB(String para){
		// Only logs and returns "1"; no SDK call is made.
		Log.d(TAG, "exitCB, para = "+para);
		return "1";
	}
	/**
	 * logoutCB
	 */
	public String logoutCB(String para){
		// Only logs and returns "1"; SDK logout is handled by the listener set in init.
		Log.d(TAG, "logoutCB, para = "+para);
		
		return "1";
	}
	/**
	 * recharge(充值)
	 */
	public String recharge(final String orderId, final String price){
		// Returns "1" before payment starts. orderId goes into the payment's custom info, and
		// price must parse as an int, otherwise the exception is only logged and no payment is
		// opened.
		Log.d(TAG, "recharge, price = "+price+" , orderId = "+orderId);
		AppActivity.appActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
                    PaymentInfo pInfo = new PaymentInfo();
                    pInfo.setCustomInfo(orderId);
                    pInfo.setServerId(serverId);
                    Log.w(TAG, "payForProduct:trade_no = " + orderId);
                    Log.w(TAG, "payForProduct:role_Id = " + role_id);
                    Log.w(TAG, "payForProduct:roleName = " + role_name);
                    pInfo.setRoleId(role_id);
                    pInfo.setRoleName(role_name);
                    
                    pInfo.setNotifyUrl("http://game.example/interface/uc_pay");
                    pInfo.setAmount(Integer.parseInt(price));

                    UCCallbackListener<OrderInfo> payResultListener = new UCCallbackListener<OrderInfo>() {
                        @Override
                        public void callback(int statuscode, OrderInfo orderInfo) {
                            // The result is only logged; Lua hears nothing on success or failure.
                            if (statuscode == 0) {
                            	if(orderInfo != null ){
                            		//充值成功走这个回调，不写发货逻辑
                            		String ordereId = orderInfo.getOrderId();
                            		float orderAmount = orderInfo.getOrderAmount();
                            		int payWay = orderInfo.getPayWay();
                            		Log.w(TAG, "ordereId = "+ordereId+"   orderAmount = "+orderAmount+"   payWay = "+payWay);
                            	}
                          }

                          else
                          {
                    		Log.w(TAG, "充值failed ");


                 		   }
                        }
                    };
                    UCGameSDK.defaultSDK().pay(AppActivity.appActivity, pInfo, payResultListener);
                } catch (Exception e) {
                	

                    Log.e(TAG, "exception");

                }
			}
		});
		return "1";
	}
	
	/**
	 * sendGameInfo，登录时向SDK提交角色信息
	 */
	public String sendGameInfo(final String type, final String roleId, final String roleName, final int roleLevel, final int serverId, final String serverName){
		Log.d(TAG, "sendGameInfo, type = "+type);
		// Only "login" does work; createRole, levelUp and logout return "1" without acting.
		if(type.equals("createRole")) {
			
		}else if(type.equals("levelUp")) {
			
		}else if(type.equals("login")) {
			// Runs on a new thread, so "1" is returned before the role data is submitted.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						JSONObject jsonExData = new JSONObject();
						jsonExData.put("roleId", roleId);
						jsonExData.put("roleName", roleName);
						jsonExData.put("roleLevel", roleLevel);
						jsonExData.put("zoneId", serverId);
						// Underscores become spaces, e.g. "S1_East" gives "S1 East", while
						// server_name keeps the raw form.
						jsonExData.put("zoneName", serverName.replace("_", " "));

						String name = serverName.replace("_", " ");
						
						// 角色信息
						Log.w(TAG, 
								"user_roleId = " + roleId);
						Log.w(TAG, 
								"user_rolename = " + roleName);
						Log.w(TAG, 
								"user_grade = " + roleLevel);
						Log.w(TAG, 
								"server_id = " + serverId);
						Log.w(TAG, 
								"server_name = " + name);
						
						role_id = roleId;
						role_name = roleName;
						server_id = ""+serverId;
						server_name = serverName;
						
						
						// Any exception from building the JSON or from the SDK call is swallowed.
						UCGameSDK.defaultSDK().submitExtendData("loginGameRole",
								jsonExData);
					} catch (Exception e) {
					}
				}
			}).start();
		}else if(type.equals("logout")){
			
		}
		
		return "1";
	}
	
	/**
	 * showExitDialog
	 */
	public String showExitDialog(final String para){
		 // Returns "2" at once, unlike the "1" of other commands; the exit flow runs on the UI
		 // thread.
		 AppActivity.appActivity.runOnUiThread(new Runnable() {
    		@Override
    		public void run() {
    		      try {
					Log.d(TAG, "exit");
					UCGameSDK.defaultSDK().exitSDK(AppActivity.appActivity, new UCCallbackListener<String>() {
         				  @Override
         				  public void callback(int code, String msg) {
                				Log.d(TAG, "code="+code+"   msg="+msg);
						// -703 is logged as continue and nothing else happens; -702 destroys the
						// float button, finishes the activity and kills the process; other codes
						// are only logged.
						if(-703 == code){
         					Log.d(TAG, "SDK_EXIT_CONTINUE code="+code+"   msg="+msg);
							//继续游戏
         				  }else if(-702 == code){
         					Log.d(TAG, "SDK_EXIT code="+code+"   msg="+msg);
         					ucSdkDestoryFloatButton();
                			
         					AppActivity.appActivity.finish();
         					android.os.Process.killProcess(android.os.Process.myPid());
         				  }
         				}
         			});
				} catch (Exception e) {
					Log.d(TAG, "exit Exception");
				}
    		}
		});
		return "2";
	}
	
}
