package com.galsanix.vividruntime.utils;

import android.os.Environment;

import com.galsanix.vividruntime.launcher.RegionConfig;
import com.galsanix.vividruntime.launcher.RuntimeConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stores game tickets
 */
public final class TicketStore {

    private String dataDir;
    private String fileName = "ticketdata";
    private String fallbackDir = "/";


    public TicketStore(String fdir) {
        fallbackDir = fdir;
        // Store the tickets on the external storage directory.
        dataDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/RuntimeApps/ticketdata";

        try {
            // Edit by the region mechanism.
            if(!(RuntimeConstants.apiRoot.equals(RuntimeConstants.primaryHost))){
                //Get market info
                RegionConfig regionConfig = RegionConfig.getInstance();
                String market = regionConfig.getMarket(0);
                //解析market域名
                String[] domainArray = market.split("\\.");
                String logMsg = "parts:" + domainArray.length;
                
                //如果数组中存在
                if(domainArray.length > 0){
                    
                    // Append the first part unless the path already contains it
                    if(dataDir.indexOf(domainArray[0])==-1){
                        dataDir = dataDir + "_" + domainArray[0]; 
                    }
                }
            }
        }
        catch(Exception ex1){
            // Ignore any exceptions.
        }

        String message = "mDataDir:" + dataDir; 

        // make sure that we actually have this path created
        if (!(new File(dataDir).isDirectory())) {
            new File(dataDir).mkdirs();
        }
    }

    /**
     * This hard coded set of characters is used as the storage key.
     * @return the encryption key
     */
    public static String getKey(){
        return "" + "KEY_" + "PLAC" + "EHOL" + "DER_";
    }

    public final int saveTicket(String fileName, String plainTextTicket, String key) {
        byte cip[] = null;
        String b64 = null;
        try {
            cip = RuntimeUtils.encryptAes(plainTextTicket.getBytes(), key.getBytes());
            b64 = new Base64Encoder().encode(cip);


            File ticketFile = new File(dataDir,fileName);
            OutputStream ticketStream = new FileOutputStream(ticketFile);            
            ticketStream.write(b64.getBytes("UTF-8"));
            ticketStream.close();
        }
        catch(Exception ex1) {
            // Ignore any exceptions.
        }
        return 0;
    }

    /**
     * Loads in the ticket information.
     * @param fileName the ticket file name
     * @param key of the ticket data
     * @return 
     */
    public final String loadTicket(String fileName, String key, boolean canFallback) {
        String ret = "";
        try {
            File ticketFile = new File(dataDir, fileName);
            InputStream ticketStream = new FileInputStream(ticketFile);
            byte cip[] = new byte[1024*4];        

            ticketStream.read(cip);
            ticketStream.close();

            byte[] c64 = new Base64Decoder().decode(new String(cip, "UTF-8"));
            ret = new String(RuntimeUtils.decryptAes(c64, key.getBytes()),"UTF-8");         

        }
        catch(Exception ex1) {
            // Something bad happened
            if(canFallback) {              

                try{
                    File ticketFile = new File(fallbackDir, fileName);
                    InputStream ticketStream = new FileInputStream(ticketFile);
                    byte cip[] = new byte[1024*4];

                    ticketStream.read(cip);
                    ticketStream.close();
                    byte[] c64 = new Base64Decoder().decode(new String(cip, "UTF-8"));
                    ret = new String(RuntimeUtils.decryptAes(c64, key.getBytes()),"UTF-8");

                }catch(Exception ex2){
                    // ticket may not exist. As long as we don't have
                    // a ticket, should work properly.

                }
            }
        }
        return ret;
    }

}
