/*
 * Background loop that, about once a second, sends a plain HTTP GET for the configured host
 * through a listener on local port 1699. It reports to ConfigStore and Logger when no reply line
 * arrives or the attempt fails. startPinging begins the loop, and stopPinging or interrupt ends it
 * after the current pass.
 */
package net.galtator;

import app.main.Logger;
import app.tunnel2.ConfigStore;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;

public class PingThread extends Thread{
    private Socket socket;
    private String host;
    private boolean running;
    public PingThread(String host){
        this.host=host;
    }
    public void startPinging(){
        running=true;
        start();
    }
    public void stopPinging(){
        running=false;
        interrupt();
    }

    @Override
    public void interrupt() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only stop once, so stopping does not keep spawning threads.
                if(running){
                    stopPinging();
                }
            }
        }).start();
        super.interrupt();
    }

    @Override
    public void run() {
        BufferedReader reader=null;
        OutputStream out=null;
        while(running){
            try {
                socket=new Socket("127.0.0.1",1699);
                // A 20-second read timeout keeps readLine from blocking indefinitely on a silent
                // peer; hitting it is logged as a failed ping.
                socket.setSoTimeout(20000);
                out=socket.getOutputStream();
                out.write(("GET http://"+host+"/ HTTP/1.1\r\n"+
                        "Host: "+host+"\r\n"+
                        "\r\n").getBytes());
                out.flush();
                reader=new BufferedReader(new InputStreamReader(socket.getInputStream()));
                // Only the first response line is read. Its content is not checked, only whether
                // the connection ended before sending anything.
                String line=reader.readLine();
                if(line==null){
                    ConfigStore.defaultInstance.setSniLogs("Pinger: No Data");
                    Logger.log("Pinger: No Data");
                }
                reader.close();
                out.close();
                socket.close();
            } catch (Exception e) {
                ConfigStore.defaultInstance.setSniLogs("Ping Failed: "+e.toString());
                Logger.log("Ping Failed: "+e.toString());
            } finally {
                // A failed pass skips the closes above; the socket must not stay open.
                try { socket.close(); } catch (Exception ignored) { }
            }

            try {
                // An interrupt during the sleep is caught and logged here; the loop ends once
                // running has been cleared.
                Thread.sleep(1000L);
            } catch (Exception e) {
                Logger.log(e.toString());
                ConfigStore.defaultInstance.setSniLogs(e.toString());
            }
        }
    }
}
