/*
 * Opens a reader over TCP or a serial line depending on the arguments, prints its product and
 * firmware info, and sets one antenna port. It then runs an inventory for about a second, with a
 * listener printing each reported tag, reads the EPC bank and closes. Each call's Result is
 * printed but never checked, so the later steps still run after a failure.
 */
import java.util.ArrayList;
import java.util.List;

import JW.UHF.AccessParam;
import JW.UHF.AntennaPort;
import JW.UHF.FirmwareInfo;
import JW.UHF.JWReader;
import JW.UHF.MemoryBank;
import JW.UHF.ProductInfo;
import JW.UHF.SerialClass;
import JW.UHF.TagEventListener;
import JW.UHF.TagsEventArgs;
import JW.UHF.ValueObject;

/**
 * Example for a user of the SDK.
 *   ReaderExample <ip> <port>      over TCP
 *   ReaderExample <device>         over a serial line (jssc)
 *   ReaderExample <device> comm    over a serial line (javax.comm)
 */
public class ReaderExample {

    public static void main(String[] args) throws Exception {
        JWReader reader;
        // Two arguments with "comm" as the second pick the javax.comm serial class at 115200 baud.
        // Any other pair is taken as host and port, so a non-numeric port throws
        // NumberFormatException. One argument is a jssc serial device, and with none, args[0]
        // throws ArrayIndexOutOfBoundsException.
        if (args.length == 2 && "comm".equals(args[1])) {
            reader = new JWReader(args[0], 115200, SerialClass.COMM.getValue());
        } else if (args.length == 2) {
            reader = new JWReader(args[0], Integer.parseInt(args[1]));
        } else {
            reader = new JWReader(args[0]);
        }
        System.out.println("RFID_Open: " + reader.RFID_Open());

        ProductInfo productInfo = new ProductInfo();
        System.out.println("RFID_Get_Product_Info: " + reader.RFID_Get_Product_Info(productInfo)
                + ", model " + productInfo.MODEL_TYPE + ", chip " + productInfo.CHIP_TYPE
                + ", antennas " + productInfo.ANTENNA_NUMBER + ", product " + productInfo.PRODUCT_TYPE);
        FirmwareInfo firmwareInfo = new FirmwareInfo();
        System.out.println("RFID_Get_Firmware_Info: " + reader.RFID_Get_Firmware_Info(firmwareInfo)
                + ", version " + firmwareInfo.Main_Version + "." + firmwareInfo.Sub_Version);

        List<AntennaPort> ports = new ArrayList<AntennaPort>();
        AntennaPort port = new AntennaPort();
        port.AntennaIndex = 0;
        port.Power = 27;
        ports.add(port);
        System.out.println("RFID_Set_Antenna: " + reader.RFID_Set_Antenna(ports));

        // The listener is added before the inventory starts, so tags reported from the first pass
        // on are printed. Reports that carry no tag are skipped.
        reader.addTagListener(new TagEventListener() {
            public void onTagReported(JWReader r, TagsEventArgs e) {
                if (e.tag != null) {
                    System.out.println("tag EPC " + e.tag.EPC + ", RSSI " + e.tag.RSSI + ", port " + e.tag.PORT);
                }
            }
        });
        // With true the call returns at once and the inventory keeps running. The sleep therefore
        // sets how long tags are read, and RFID_Stop_Inventory ends it.
        reader.RFID_Start_Inventory(true);
        Thread.sleep(1000);
        System.out.println("RFID_Stop_Inventory: " + reader.RFID_Stop_Inventory());

        // Offset 0 and count 12 ask for the first 12 bytes of the EPC bank, which is 24 hex
        // digits, as in the tests' EPC reads. The hex text lands in epc.Value.
        AccessParam accessParam = new AccessParam();
        accessParam.Bank = MemoryBank.EPC;
        accessParam.OffSet = 0;
        accessParam.Count = 12;
        ValueObject epc = new ValueObject();
        System.out.println("RFID_Read: " + reader.RFID_Read(accessParam, epc) + ", EPC bank " + epc.Value);

        System.out.println("RFID_Close: " + reader.RFID_Close());
    }
}
