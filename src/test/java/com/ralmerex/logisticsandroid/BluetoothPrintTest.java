package com.ralmerex.logisticsandroid;

import static com.ralmerex.logisticsandroid.WebPage.H5;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.Parcel;
import android.util.Base64;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmerex.logisticsandroid.utils.LabelCommand;
import com.ralmerex.logisticsandroid.utils.LabelUtils;
import com.ralmerex.logisticsandroid.utils.PrintUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 15 and 16: printing the page's labels on a Bluetooth printer. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothPrintTest {
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    private static String print() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return "{\"printUrl\":\"/printLabel\",\"imgUrl\":[\"data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP) + "\"]}";
    }

    private BluetoothDevice device(String address, int deviceClass, int bondState) {
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(deviceClass);
        parcel.setDataPosition(0);
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setBluetoothClass(BluetoothClass.CREATOR.createFromParcel(parcel));
        shadowOf(device).setName("P" + address.charAt(0));
        shadowOf(device).setBondState(bondState);
        return device;
    }

    private static void broadcast(String action, BluetoothDevice device) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        WebPage.idleFor(0);
    }

    private static String text(SearchBluetoothActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        WebPage.idleFor(0);
    }

    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void pageStoresThePrintMessageAndOpensThePrinterScreenOnce() {
        WebPage page = new WebPage();
        page.call("print", print());
        page.call("print", print());
        Intent search = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(SearchBluetoothActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(null, shadowOf(page.activity).getNextStartedActivity());
        assertTrue(PrintUtil.getDefaultBluetoothDeviceImgUrl(page.activity).contains("/printLabel"));
        shadowOf(page.activity).receiveResult(search, 2000, null);
        assertEquals(H5 + "/printLabel", page.url());
    }

    @Test
    public void bluetoothOffAsksTheSystemToEnableIt() {
        shadowOf(adapter).setEnabled(false);
        PrintUtil.setDefaultBluetoothDeviceImgUrl(RuntimeEnvironment.getApplication(), "{\"APPParams\":" + print() + "}");
        SearchBluetoothActivity screen = Robolectric.buildActivity(SearchBluetoothActivity.class).setup().get();
        assertEquals("未连接蓝牙打印机", text(screen, R.id.tv_title));
        assertEquals("系统蓝牙已关闭,点击开启", text(screen, R.id.tv_summary));
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(screen).getNextStartedActivity().getAction());
    }

    @Test
    public void findsPairsAndPrintsOnAPrinter() throws Exception {
        shadowOf(adapter).setEnabled(true);
        PrintUtil.setDefaultBluetoothDeviceImgUrl(RuntimeEnvironment.getApplication(), "{\"APPParams\":" + print() + "}");
        SearchBluetoothActivity screen = Robolectric.buildActivity(SearchBluetoothActivity.class).setup().get();
        assertEquals("正在搜索蓝牙打印机...", text(screen, R.id.tv_title));
        assertTrue(adapter.isDiscovering());
        broadcast(BluetoothAdapter.ACTION_DISCOVERY_STARTED, null);
        assertEquals("正在搜索蓝牙打印机…", text(screen, R.id.tv_title));
        BluetoothDevice printer = device("00:11:22:33:44:55", BluetoothClass.Device.Major.IMAGING | 0x80, BluetoothDevice.BOND_NONE);
        BluetoothDevice bad = device("66:11:22:33:44:55", BluetoothClass.Device.Major.IMAGING | 0x80, BluetoothDevice.BOND_BONDED);
        broadcast(BluetoothDevice.ACTION_FOUND, printer);
        broadcast(BluetoothDevice.ACTION_FOUND, printer);
        broadcast(BluetoothDevice.ACTION_FOUND, device("AA:11:22:33:44:55", BluetoothClass.Device.PHONE_SMART, BluetoothDevice.BOND_NONE));
        broadcast(BluetoothDevice.ACTION_FOUND, bad);
        broadcast(BluetoothAdapter.ACTION_DISCOVERY_FINISHED, null);
        assertEquals("搜索完成,请选择打印机", text(screen, R.id.tv_title));
        assertEquals("点击重新搜索", text(screen, R.id.tv_summary));
        ListView list = screen.findViewById(R.id.lv_searchblt);
        assertEquals(2, list.getAdapter().getCount());
        screen.findViewById(R.id.tv_summary).performClick();
        assertTrue(adapter.isDiscovering());

        shadowOf(printer).setCreatedBond(true);
        list.performItemClick(null, 0, 0);
        confirm();
        assertEquals("paired", BluetoothDevice.BOND_BONDED, printer.getBondState());
        shadowOf(printer).setBondState(BluetoothDevice.BOND_BONDING);
        broadcast(BluetoothDevice.ACTION_BOND_STATE_CHANGED, printer);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(printer).setBondState(BluetoothDevice.BOND_BONDED);
        broadcast(BluetoothDevice.ACTION_BOND_STATE_CHANGED, printer);
        assertEquals("完成配对", ShadowToast.getTextOfLatestToast());
        assertEquals("00:11:22:33:44:55", PrintUtil.getDefaultBluethoothDeviceAddress(screen));
        assertTrue(((TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text2)).getText().toString().contains("已连接"));

        list.performItemClick(null, 1, 1);
        shadowOf(bad).setShouldThrowSecurityExceptions(true);
        confirm();
        assertEquals("蓝牙绑定失败,请重试", ShadowToast.getTextOfLatestToast());
        assertEquals("", PrintUtil.getDefaultBluethoothDeviceAddress(screen));

        list.performItemClick(null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 9 && !screen.isFinishing(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(ShadowToast.getTextOfLatestToast(), screen.isFinishing());
        assertEquals(2000, shadowOf(screen).getResultCode());
        BluetoothSocket socket = (BluetoothSocket) field(field(screen, "bluePrinter"), "socket");
        InputStream sink = shadowOf(socket).getOutputStreamSink();
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        Thread reader = new Thread(() -> {
            byte[] buffer = new byte[4096];
            try {
                for (int n; (n = sink.read(buffer)) > 0; ) got.write(buffer, 0, n);
            } catch (Exception ignored) {
            }
        });
        reader.setDaemon(true);
        reader.start();
        WebPage.idleFor(6000);
        WebPage.until(() -> got.size() == 2 * 28162);
        WebPage.idleFor(12000);
        assertFalse(socket.isConnected());
        WebPage.until(() -> got.size() == 3 * 28162);
        String sent = new String(got.toByteArray(), StandardCharsets.ISO_8859_1);
        assertTrue(sent.startsWith("SIZE 75 mm,50 mm\r\nGAP 1 mm,0 mm\r\nDENSITY 8\r\nCLS\r\nBITMAP 0,0,72,390,1,"));
        assertEquals(3, sent.split("PRINT 1,1\r\n", -1).length - 1);
        assertTrue(sent.endsWith("\r\nPRINT 1,1\r\n"));
    }

    @Test
    public void labelBitmapRowsPrintDarkPixelsOnly() {
        Bitmap bitmap = Bitmap.createBitmap(10, 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        bitmap.setPixel(0, 0, Color.BLACK);
        bitmap.setPixel(9, 1, Color.rgb(40, 40, 40));
        bitmap.setPixel(1, 1, Color.rgb(200, 200, 200));
        LabelCommand tsc = new LabelCommand();
        tsc.addCls();
        tsc.addBitmap(0, 0, LabelCommand.BITMAP_MODE.OR, 10, bitmap);
        tsc.addPrint(1, 1);
        byte[] head = "CLS\r\nBITMAP 0,0,2,2,1,".getBytes(StandardCharsets.US_ASCII);
        byte[] rows = {0x7F, (byte) 0xFF, (byte) 0xFF, (byte) 0xBF};
        byte[] tail = "\r\nPRINT 1,1\r\n".getBytes(StandardCharsets.US_ASCII);
        byte[] expected = new byte[head.length + rows.length + tail.length];
        System.arraycopy(head, 0, expected, 0, head.length);
        System.arraycopy(rows, 0, expected, head.length, rows.length);
        System.arraycopy(tail, 0, expected, head.length + rows.length, tail.length);
        assertArrayEquals(expected, LabelUtils.ByteTo_byte(tsc.getCommand()));
    }
}
