/*
 * Drives label printing end to end under Robolectric. A page call starts the printer search
 * screen, and simulated Bluetooth broadcasts walk that screen through enabling, discovery, pairing
 * and a failed pairing. A reflective read of the screen's socket then captures the printer
 * commands it writes. A second test builds one small bitmap command directly to check how pixels
 * become bitmap bytes. The helpers share the default adapter's shadow and the screen field, so
 * screen must be built before texts is called.
 */
package com.ralmerex.logisticsandroid;

import static android.bluetooth.BluetoothDevice.BOND_BONDED;
import static android.bluetooth.BluetoothDevice.BOND_BONDING;
import static android.bluetooth.BluetoothDevice.BOND_NONE;
import static com.ralmerex.logisticsandroid.WebPage.H5;
import static com.ralmerex.logisticsandroid.WebPage.idleFor;
import static com.ralmerex.logisticsandroid.WebPage.until;
import static org.junit.Assert.*;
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
import android.widget.ListView;
import android.widget.TextView;

import com.ralmerex.logisticsandroid.utils.LabelCommand;
import com.ralmerex.logisticsandroid.utils.LabelUtils;
import com.ralmerex.logisticsandroid.utils.PrintUtil;

import java.io.InputStream;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 15 and 16: label printing. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothPrintTest {
    /**
     * The default adapter is shadowed by Robolectric, so the test can set and read its enabled and
     * discovering state.
     */
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private static final String PRINTER = "00:11:22:33:44:55";
    private SearchBluetoothActivity screen;

    /**
     * Print payload for the page call: printUrl is the page loaded once printing ends, and imgUrl
     * holds one inline PNG image to print.
     */
    private static final String PRINT = "{\"printUrl\":\"/label\",\"imgUrl\":[\"data:image/png;base64,"
            + "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==\"]}";

    /**
     * Reports a device as found. The parcel carries only the class int, which
     * BluetoothClass.CREATOR reads back, and the bond state is set before the broadcast so the
     * screen sees it when it handles the found event.
     */
    private BluetoothDevice found(String address, int deviceClass, int bondState) {
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(deviceClass);
        parcel.setDataPosition(0);
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setBluetoothClass(BluetoothClass.CREATOR.createFromParcel(parcel));
        shadowOf(device).setBondState(bondState);
        broadcast(BluetoothDevice.ACTION_FOUND, device);
        return device;
    }

    /**
     * Sends the broadcast with the device as EXTRA_DEVICE, or null for adapter events. It then
     * idles with no time advance, so the screen's receivers have run before the caller asserts.
     */
    private static void broadcast(String action, BluetoothDevice device) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        idleFor(0);
    }

    /**
     * Joins title and summary with a bar so each screen state is checked in one assertion.
     */
    private String texts() {
        return ((TextView) screen.findViewById(R.id.tv_title)).getText() + "|" + ((TextView) screen.findViewById(R.id.tv_summary)).getText();
    }

    /**
     * Clicks OK on the newest alert dialog; pass false to leave the queued work for the caller to
     * step through.
     */
    private static void confirm(boolean idle) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        if (idle) idleFor(0);
    }

    /**
     * Reads a private field declared on the object's own class. getDeclaredField does not search
     * superclasses, so a field inherited from a parent throws NoSuchFieldException.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void thePagePrintsOnAPrinterThatIsFoundAndPaired() throws Exception {
        WebPage page = new WebPage();
        // Calling print twice still starts only one search screen, as the following null check
        // shows.
        page.call("print", PRINT);
        page.call("print", PRINT);
        Intent search = shadowOf(page.activity).getNextStartedActivity();
        assertNull(shadowOf(page.activity).getNextStartedActivity());
        // The adapter is turned off before the screen is built, so the screen sees Bluetooth
        // disabled and asks the system to enable it.
        shadowOf(adapter).setEnabled(false);
        screen = Robolectric.buildActivity(SearchBluetoothActivity.class, search).setup().get();
        assertEquals("未连接蓝牙打印机|系统蓝牙已关闭,点击开启", texts());
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(screen).getNextStartedActivity().getAction());
        // Turning the adapter on and sending the state change is enough for the screen to start
        // discovery by itself.
        shadowOf(adapter).setEnabled(true);
        broadcast(BluetoothAdapter.ACTION_STATE_CHANGED, null);
        assertTrue(adapter.isDiscovering());
        broadcast(BluetoothAdapter.ACTION_DISCOVERY_STARTED, null);
        assertEquals("正在搜索蓝牙打印机…|正在搜索蓝牙打印机…", texts());
        // The printer class is the imaging major class with one extra bit set; the smart phone
        // found below uses a different class.
        int printerClass = BluetoothClass.Device.Major.IMAGING | 0x80;
        BluetoothDevice printer = found(PRINTER, printerClass, BOND_NONE);
        // The same address is found twice, and a phone is found too. The list ends with 2 rows,
        // the first printer and the bonded one, so duplicates are merged and the phone is left
        // out.
        found(PRINTER, printerClass, BOND_NONE);
        found("AA:11:22:33:44:55", BluetoothClass.Device.PHONE_SMART, BOND_NONE);
        BluetoothDevice broken = found("66:11:22:33:44:55", printerClass, BOND_BONDED);
        broadcast(BluetoothAdapter.ACTION_DISCOVERY_FINISHED, null);
        assertEquals("搜索完成,请选择打印机|点击重新搜索", texts());
        ListView list = screen.findViewById(R.id.lv_searchblt);
        assertEquals(2, list.getAdapter().getCount());
        // Discovery is stopped first, so the next isDiscovering check proves that the summary tap
        // restarted it.
        adapter.cancelDiscovery();
        screen.findViewById(R.id.tv_summary).performClick();
        assertTrue(adapter.isDiscovering());

        // Lets createBond succeed, so confirming the dialog leaves the device bonded right away.
        shadowOf(printer).setCreatedBond(true);
        list.performItemClick(null, 0, 0);
        confirm(true);
        assertEquals(BOND_BONDED, printer.getBondState());
        // The bonding broadcast shows a progress dialog. The bonded broadcast then shows a toast,
        // stores the address as the default and marks row 0 as connected.
        shadowOf(printer).setBondState(BOND_BONDING);
        broadcast(BluetoothDevice.ACTION_BOND_STATE_CHANGED, printer);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(printer).setBondState(BOND_BONDED);
        broadcast(BluetoothDevice.ACTION_BOND_STATE_CHANGED, printer);
        assertEquals("完成配对", ShadowToast.getTextOfLatestToast());
        assertEquals(PRINTER, PrintUtil.getDefaultBluethoothDeviceAddress(screen));
        assertTrue(((TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text2)).getText().toString().endsWith("已连接"));

        // Row 1 is the printer that was found already bonded. Its shadow throws security
        // exceptions before OK is clicked, which gives the failure toast and an empty default
        // address.
        list.performItemClick(null, 1, 1);
        shadowOf(broken).setShouldThrowSecurityExceptions(true);
        confirm(true);
        assertEquals("蓝牙绑定失败,请重试", ShadowToast.getTextOfLatestToast());
        assertEquals("", PrintUtil.getDefaultBluethoothDeviceAddress(screen));

        // Tapping the paired printer again starts printing. confirm does not idle, so the loop
        // below can step the main looper one task at a time, at most nine, stopping once the
        // screen finishes.
        list.performItemClick(null, 0, 0);
        confirm(false);
        for (int i = 0; i < 9 && !screen.isFinishing(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
        // The socket sits in the screen's private bluePrinter field; its output sink yields every
        // byte written to the printer.
        BluetoothSocket socket = (BluetoothSocket) field(field(screen, "bluePrinter"), "socket");
        InputStream sink = shadowOf(socket).getOutputStreamSink();
        StringBuilder sent = new StringBuilder();
        // Drains the sink on its own thread while the main thread advances time. As a daemon
        // thread it cannot keep the test JVM alive if the sink never ends.
        Thread reader = new Thread(() -> {
            try {
                for (int b; (b = sink.read()) >= 0; ) sent.append((char) b);
            } catch (Exception ignored) {
            }
        });
        reader.setDaemon(true);
        reader.start();
        // Each job is 28162 bytes: a 69-byte SIZE, GAP, DENSITY, CLS and BITMAP header, 72 × 390 =
        // 28080 bitmap bytes, then \r\n and the 11-byte PRINT 1,1 line. Two jobs arrive within
        // this wait.
        idleFor(6000);
        until(() -> sent.length() == 2 * 28162);
        // After a longer idle the socket is closed, and the test then waits for a third job.
        // Splitting on the PRINT line gives 4 parts: one per job plus the empty tail.
        idleFor(12000);
        assertFalse(socket.isConnected());
        until(() -> sent.length() == 3 * 28162);
        assertTrue(sent.toString().startsWith("SIZE 75 mm,50 mm\r\nGAP 1 mm,0 mm\r\nDENSITY 8\r\nCLS\r\nBITMAP 0,0,72,390,1,"));
        assertEquals(4, sent.toString().split("PRINT 1,1\r\n", -1).length);
        // Passing the screen's result back to the page makes it load the printUrl from the
        // payload.
        shadowOf(page.activity).receiveResult(search, shadowOf(screen).getResultCode(), null);
        assertEquals(H5 + "/label", page.url());
    }

    @Test
    public void labelBitmapRowsPrintDarkPixelsOnly() {
        // A 10-pixel width needs 2 bytes per row, so BITMAP reports width 2 and height 2. A dark
        // pixel becomes a 0 bit, and a light pixel or padding becomes a 1 bit. In row 0 pixel 0 is
        // black, giving 0x7f 0xff. In row 1 pixel 9 is grey 40, which still counts as dark, giving
        // 0xff 0xbf.
        Bitmap bitmap = Bitmap.createBitmap(10, 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        bitmap.setPixel(0, 0, Color.BLACK);
        bitmap.setPixel(9, 1, Color.rgb(40, 40, 40));
        LabelCommand tsc = new LabelCommand();
        tsc.addCls();
        tsc.addBitmap(0, 0, LabelCommand.BITMAP_MODE.OR, 10, bitmap);
        tsc.addPrint(1, 1);
        // ISO-8859-1 maps each byte to the char with the same value, so the raw bitmap bytes can
        // be compared as a string.
        assertEquals("CLS\r\nBITMAP 0,0,2,2,1,\u007f\u00ff\u00ff\u00bf\r\nPRINT 1,1\r\n",
                new String(LabelUtils.ByteTo_byte(tsc.getCommand()), java.nio.charset.StandardCharsets.ISO_8859_1));
    }
}
