/*
 * Lists nearby Bluetooth imaging-class devices, lets the user pair with one, and prints stored
 * label images on a paired one. Discovery and bond events arrive through the overridden
 * BluetoothActivity callbacks, which update the two status views, the loading dialog and the list
 * adapter. Tapping an unpaired entry asks to pair; when bonding finishes, the device is saved
 * through PrintUtil as the default printer. Tapping a paired entry opens the printer port, and
 * mPrint schedules the image parts as timed label sends on the shared handler. mPrint then
 * schedules the port close and finishes with result 2000.
 */
package com.ralmerex.logisticsandroid;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmerex.logisticsandroid.bean.result.PrintResult;
import com.ralmerex.logisticsandroid.bluetooth.BluePrinter;
import com.ralmerex.logisticsandroid.bluetooth.BluetoothActivity;
import com.ralmerex.logisticsandroid.bluetooth.BtUtil;
import com.ralmerex.logisticsandroid.bluetooth.SearchBleAdapter;
import com.ralmerex.logisticsandroid.utils.GsonUtils;
import com.ralmerex.logisticsandroid.utils.ImageUtils;
import com.ralmerex.logisticsandroid.utils.LabelCommand;
import com.ralmerex.logisticsandroid.utils.LabelUtils;
import com.ralmerex.logisticsandroid.utils.PrintUtil;
import com.ralmerex.logisticsandroid.utils.ToastUtil;
import com.ralmerex.logisticsandroid.widget.LoadingDialog;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class SearchBluetoothActivity extends BluetoothActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private ListView lv_searchblt;
    private BluetoothAdapter bluetoothAdapter;
    private SearchBleAdapter searchBleAdapter;
    private LoadingDialog mMProgressDialog;
    private TextView tv_title;
    private Button tv_summary;
    /**
     * Main-thread handler that mPrint uses for the timed label sends and the port close; the catch
     * in mPrint clears everything posted on it.
     */
    private Handler handler = new Handler();
    /**
     * Holds the printer connection: onItemClick opens it, and mPrint sends to it and closes it.
     */
    private BluePrinter bluePrinter;
    /**
     * Base64 label images read from the stored print settings in onCreate; mPrint walks this list.
     */
    private ArrayList<String> imgUrl;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchbooth);
        lv_searchblt = findViewById(R.id.lv_searchblt);
        tv_title = findViewById(R.id.tv_title);
        tv_summary = findViewById(R.id.tv_summary);
        final TextView toolbarTitle = findViewById(R.id.toolbar_title);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbarTitle.setText("蓝牙列表");
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter starts with no devices; btFoundDevice adds them as discovery reports them.
        searchBleAdapter = new SearchBleAdapter(this, null);
        lv_searchblt.setAdapter(searchBleAdapter);
        // init sets the status texts from the current adapter state before
        // searchDeviceOrOpenBluetooth starts discovery or asks the user to enable Bluetooth.
        init();
        searchDeviceOrOpenBluetooth();
        lv_searchblt.setOnItemClickListener(this);
        tv_title.setOnClickListener(this);
        tv_summary.setOnClickListener(this);

        // The loading dialog is shown only from btBondStatusChange while a bond is in progress.
        mMProgressDialog = new LoadingDialog.Builder(this).build();
        bluePrinter = new BluePrinter();

        // The stored JSON is parsed as PrintResult only once, so mPrint prints the image list that
        // was saved before this screen opened.
        imgUrl = GsonUtils.fromJson(PrintUtil.getDefaultBluetoothDeviceImgUrl(getApplicationContext()), PrintResult.class).getAPPParams().getImgUrl();
    }


    /**
     * Sets the title and summary from the adapter state: when Bluetooth is off, the summary asks
     * the user to tap to enable it; otherwise both lines say a search is running.
     */
    private void init() {
        if (!BtUtil.isOpen(bluetoothAdapter)) {
            tv_title.setText("未连接蓝牙打印机");
            tv_summary.setText("系统蓝牙已关闭,点击开启");
        } else {
            if (PrintUtil.isBondPrinter(this, bluetoothAdapter)) {
                tv_title.setText("正在搜索蓝牙打印机...");
                String mac = PrintUtil.getDefaultBluethoothDeviceAddress(this);
                if (TextUtils.isEmpty(mac)) {
                    tv_summary.setText("正在搜索蓝牙打印机...");
                } else {
                    tv_summary.setText("正在搜索蓝牙打印机...");
                }
            } else {
                tv_title.setText("正在搜索蓝牙打印机...");
                tv_summary.setText("正在搜索蓝牙打印机...");
            }
        }
    }

    @Override
    public void btStatusChanged(Intent data) {
        // enable() returns before the radio is on, so after enabling, the search normally starts
        // from a later callback that reports STATE_ON.
        if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
            bluetoothAdapter.enable();
        }
        if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
            searchDeviceOrOpenBluetooth();
        }
    }


    private String getPrinterName() {
        String name = PrintUtil.getDefaultBluetoothDeviceName(this);
        if (TextUtils.isEmpty(name)) {
            return "未知设备";
        } else {
            return name;
        }
    }

    /**
     * Returns a fixed unknown-device label for a null or empty name; used in the dialog titles.
     */
    private String getPrinterName(String deviceName) {
        if (TextUtils.isEmpty(deviceName)) {
            return "未知设备";
        } else {
            return deviceName;
        }
    }


    /**
     * With Bluetooth on, discovery starts and results arrive through btFoundDevice; otherwise the
     * system request to enable Bluetooth is started.
     */
    private void searchDeviceOrOpenBluetooth() {
        if (BtUtil.isOpen(bluetoothAdapter)) {
            BtUtil.searchDevices(bluetoothAdapter);
        } else {
            Intent openBltIntent = new Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
            openBltIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(openBltIntent);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Discovery is cancelled whenever the screen stops, and returning does not restart it; a
        // new search starts only from the summary tap or a state change to STATE_ON.
        BtUtil.cancelDiscovery(bluetoothAdapter);
    }

    @Override
    public void btStartDiscovery(Intent data) {
        tv_title.setText("正在搜索蓝牙打印机…");
        tv_summary.setText("正在搜索蓝牙打印机…");
    }

    @Override
    public void btFinishDiscovery(Intent data) {
        // The summary now also serves as the retry button handled in onClick.
        tv_title.setText("搜索完成,请选择打印机");
        tv_summary.setText("点击重新搜索");
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void btFoundDevice(Intent data) {
        // The found device is carried in the EXTRA_DEVICE extra of the discovery broadcast.
        BluetoothDevice device = data
                .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        // only imaging devices (printers) are listed
        if (bluetoothAdapter != null && device != null
                && device.getBluetoothClass().getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING) {
            searchBleAdapter.addDevices(device);
            Log.d("未知设备", device.getName() == null ? "未知设备" : device.getName());
        }
    }

    @Override
    public void btBondStatusChange(Intent data) {
        // The superclass handler runs first; then the dialog and the toasts follow the bond state
        // carried by the broadcast.
        super.btBondStatusChange(data);
        BluetoothDevice device = data.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        switch (device.getBondState()) {
            case BluetoothDevice.BOND_BONDING:
                mMProgressDialog.show();
                ToastUtil.show(this, "正在配对，请稍后");
                break;
            case BluetoothDevice.BOND_BONDED:
                // A completed bond stores the device as the default printer and marks it connected
                // in the list.
                connectBlt(device);
                mMProgressDialog.dismiss();
                ToastUtil.show(this, "完成配对");
                break;
            // A failed or removed bond only closes the dialog and reports the failure; nothing is
            // stored.
            case BluetoothDevice.BOND_NONE:
                mMProgressDialog.dismiss();
                ToastUtil.show(this, "设备配对未成功");
            default:
                break;
        }
    }

    /**
     * Marks the device as connected in the list and saves its address and name through PrintUtil;
     * init reads the address back through getDefaultBluethoothDeviceAddress.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void connectBlt(BluetoothDevice device) {
        if (searchBleAdapter != null) {
            searchBleAdapter.setConnectedDeviceAddress(device.getAddress());
        }
        searchBleAdapter.notifyDataSetChanged();
        PrintUtil.setDefaultBluetoothDeviceAddress(getApplicationContext(), device.getAddress());
        PrintUtil.setDefaultBluetoothDeviceName(getApplicationContext(), device.getName());
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (searchBleAdapter == null) {
            return;
        }
        // getItem maps the list position to a discovered device; a null entry ends the tap with no
        // dialog.
        final BluetoothDevice bluetoothDevice = searchBleAdapter.getItem(position);

        if (bluetoothDevice == null) {
            return;
        }
        Log.d("SearchBluetoothActivity", "bluetoothDevice.getBondState():" + bluetoothDevice.getBondState());
        // Bonded devices go straight to a print confirmation; any other bond state first asks the
        // user to pair.
        if (bluetoothDevice.getBondState() != BluetoothDevice.BOND_BONDED) {
            new AlertDialog.Builder(this)
                    .setTitle("确认配对" + getPrinterName(bluetoothDevice.getName()) + "?")
                    .setMessage("点击确认配对该设备")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // Discovery is stopped before bonding, because an active scan slows
                        // connection work on the same adapter.
                        BtUtil.cancelDiscovery(bluetoothAdapter);
                        // createBond is called through reflection; its outcome arrives later in
                        // btBondStatusChange, not here.
                        Method createBondMethod = BluetoothDevice.class.getMethod("createBond");
                        createBondMethod.invoke(bluetoothDevice);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // On any failure, the saved default printer address and name are reset to
                        // empty strings.
                        PrintUtil.setDefaultBluetoothDeviceAddress(getApplicationContext(), "");
                        PrintUtil.setDefaultBluetoothDeviceName(getApplicationContext(), "");
                        ToastUtil.show(SearchBluetoothActivity.this, "蓝牙配对失败,请重试");
                    }

                }
            }).create().show();
        } else {
            new AlertDialog.Builder(this)
                    .setTitle("确认" + getPrinterName(bluetoothDevice.getName()) + "打印?")
                    .setMessage("点击确认使用该打印机打印")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // Discovery is stopped before the port opens; mPrint then schedules its
                        // sends on this open connection.
                        BtUtil.cancelDiscovery(bluetoothAdapter);
                        bluePrinter.openport(bluetoothDevice.getAddress());
                        mPrint();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // An exception from openport or mPrint clears the saved default printer,
                        // and the user stays on this list.
                        PrintUtil.setDefaultBluetoothDeviceAddress(getApplicationContext(), "");
                        PrintUtil.setDefaultBluetoothDeviceName(getApplicationContext(), "");
                        ToastUtil.show(SearchBluetoothActivity.this, "蓝牙绑定失败,请重试");
                    }
                }
            }).create().show();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the summary button acts, restarting discovery or requesting Bluetooth; the title
        // view has a listener but falls to the default branch.
        switch (v.getId()) {
            case R.id.tv_summary:
                searchDeviceOrOpenBluetooth();
                break;
            default:
                break;
        }
    }

    /**
     * Loads the print page into an off-screen WebView; two seconds after loading finishes, it
     * draws a capture into a bitmap and builds a label command from it.
     */
    private void print() {
        final WebView mMwebview = new WebView(this);
        mMwebview.getSettings().setJavaScriptEnabled(true);
        mMwebview.loadUrl("http://h5.example/#/print");
        mMwebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Picture picture = mMwebview.capturePicture();
                        // A capture with zero width or height skips the label build for that load.
                        if (picture.getHeight() > 0 && picture.getWidth() > 0) {
                            Bitmap pageBitmap = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
                            Canvas c = new Canvas(pageBitmap);
                            picture.draw(c);
                            // The page bitmap is scaled by LabelUtils.resizeImage to 600 by 1200
                            // before it is drawn onto the label.
                            Bitmap bitmap = LabelUtils.resizeImage(pageBitmap, 600, 1200);
                            LabelCommand tsc = new LabelCommand();
                            tsc.addSize(75, 150); // 设置标签尺寸，按照实际尺寸设置
                            tsc.addGap(0); // 设置标签间隙，按照实际尺寸设置，如果为无间隙纸则设置为0
                            tsc.addCls();// 清除打印缓冲区
                            // 绘制图片
                            tsc.addBitmap(0, 0,
                                    LabelCommand.BITMAP_MODE.OR, bitmap.getWidth(), bitmap);
                            tsc.addPrint(1, 1); // 打印标签
                            byte[] bytes = LabelUtils.ByteTo_byte(tsc.getCommand()); // 转换为byte类型
                            tsc.clsCommand();
                        }
                    }
                }, 2000);
            }
        });
    }

    /**
     * Sends each stored image as timed label parts on the open port, schedules the port close, and
     * returns result 2000 to the caller.
     */
    private void mPrint() {
        try {
            for (int j = 0; j < imgUrl.size(); j++) {
                // skip the data URI prefix before the base64 payload
                Bitmap orgBitmap = ImageUtils.base64ToBitmap(imgUrl.get(j).substring(22));
                // Each image is scaled to 575 by 1170 and then split with a part height of one
                // third of the image height; each part is sent as a separate label.
                final Bitmap bitmap = LabelUtils.resizeImage(orgBitmap, 575, 1170);
                final ArrayList<Bitmap> split = ImageUtils.split(bitmap, 1, 3, bitmap.getWidth(), bitmap.getHeight() / 3);
                // Sends are spaced 6000 ms apart across all images. With three parts per image,
                // image j = 1, part i = 2 goes at 3 * 1 * 6000 + 2 * 6000 = 30000 ms.
                for (int i = 0; i < split.size(); i++) {
                    final int finalI = i;
                    // Each part gets its own command with size 75 by 50, gap 1 and the DNESITY8
                    // density; the command is built and sent only when this runnable fires.
                    Runnable sendPart = new Runnable() {
                        @Override
                        public void run() {
                            LabelCommand tsc = new LabelCommand();
                            tsc.addSize(75, 50); // 设置标签尺寸，按照实际尺寸设置
                            tsc.addGap(1); // 设置标签间隙，按照实际尺寸设置，如果为无间隙纸则设置为0
                            tsc.addDensity(LabelCommand.DENSITY.DNESITY8); // 设置打印浓度
                            tsc.addCls();// 清除打印缓冲区
                            // 绘制图片
                            tsc.addBitmap(0, 0, LabelCommand.BITMAP_MODE.OR, split.get(finalI).getWidth(), split.get(finalI));
                            tsc.addPrint(1, 1); // 打印标签
                            byte[] bytes = LabelUtils.ByteTo_byte(tsc.getCommand()); // 转换为byte类型
                            tsc.clsCommand();
                            bluePrinter.sendcommand(bytes);
                        }
                    };
                    // each label part is sent 6 seconds after the previous one
                    handler.postDelayed(sendPart, split.size() * j * 6000 + i * 6000);
                }
            }
            // The close delay assumes three parts per image: two images give 2 * 3 * 6000 = 36000
            // ms, which is after the last send at 30000 ms.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bluePrinter.closeport();
                }
            }, imgUrl.size() * 3 * 6000);

            // The activity finishes right after scheduling; the sends and the close stay queued on
            // the handler and run later.
            setResult(2000);
            finish();
        } catch (Exception e) {
            // Failures here cancel the sends already posted, close the port and leave the activity
            // open so another printer can be chosen.
            handler.removeCallbacksAndMessages(null);
            // The port is closed here directly, because removeCallbacksAndMessages also dropped
            // the scheduled close.
            bluePrinter.closeport();
            Toast.makeText(SearchBluetoothActivity.this, "打印机连接故障，请退出重连  ", Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
