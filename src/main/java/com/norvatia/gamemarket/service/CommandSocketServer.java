/*
 * Runs a local socket server that keeps one connection per client process, keyed by that process's
 * pid, and passes every text line a client sends to a CommandListener. Outgoing messages are
 * written back as lines, either to every connected client or to one client by pid. run() blocks in
 * accept for as long as the server lives, so it must run on its own thread. Each accepted client
 * gets a reader thread, and each send call starts a writer thread. The clients map is shared by
 * all of these threads.
 */
package com.norvatia.gamemarket.service;

import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.norvatia.gamemarket.base.Msg;
import com.norvatia.gamemarket.listener.CommandListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CommandSocketServer implements Runnable {
    LocalServerSocket serverSocket;
    boolean running = true;
    /**
     * Reader threads put and remove entries while send threads read them, so access goes through a
     * synchronized map. A second connection from the same pid replaces the earlier entry.
     */
    Map<String, LocalSocket> clients = Collections.synchronizedMap(new HashMap<String, LocalSocket>());
    private static final String TAG = "Z+Game 3dService";
    Handler handler;
    CommandListener commandListener;


    CommandSocketServer(CommandListener commandListener) {

        this.commandListener = commandListener;
    }


    /**
     * Writes msg plus a line terminator to every client on a new thread, so the caller never
     * blocks on socket output. The map lock is held during iteration because a synchronizedMap
     * requires it for traversal. An IOException from any client ends the loop, so clients later in
     * iteration order do not get this message.
     */
    public void send(final String msg) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (clients) {
                    for (LocalSocket socketClient : clients.values()) {
                        PrintWriter out = null;
                        // The writer wraps the socket's stream and is never closed, so the
                        // connection stays open after the flush.
                        out = new PrintWriter(socketClient.getOutputStream());
                        if (out != null) {
                            out.println(msg);
                            out.flush();
                        }
                    }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();


    }

    /**
     * pid must be the decimal string that run() stored for the peer. An unknown pid writes
     * nothing.
     */
    public void sendToClient(final String msg, final String pid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (clients.containsKey(pid)) {
                        LocalSocket socketClient = clients.get(pid);
                        PrintWriter out = null;
                        out = new PrintWriter(socketClient.getOutputStream());
                        if (out != null) {
                            out.println(msg);
                            out.flush();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();


    }


    @Override
    public void run() {
        Log.i(TAG, "KDX SocketServer=======打开服务=========");
        try {
            // If the name cannot be bound, the IOException is caught below and run() ends without
            // accepting anyone.
            serverSocket = new LocalServerSocket("com.norvatia.game.3dservice.socket");


            while (true) {
                // accept blocks until a client connects. Handing each client to its own thread
                // lets the loop return to accept straight away.
                final LocalSocket clientSocket = serverSocket.accept();

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        BufferedReader in = null;
                        String clientPid = null;
                        try {
                            in = new BufferedReader(new InputStreamReader(clientSocket.getInputStream()));
                            // The pid is stored as a string so that sendToClient can look the
                            // socket up by the same string.
                            clientPid = String.valueOf(clientSocket.getPeerCredentials().getPid());
                            clients.put(clientPid, clientSocket);
                            // Lines reach the listener in order, without their terminator, on this
                            // reader thread. The listener can therefore be called off the main
                            // thread and from several clients at once.
                            String line = in.readLine();

                            while (line != null) {
                                if (commandListener != null) {
                                    commandListener.onCommandCall(line);
                                }
                                line = in.readLine();
                            }

                        } catch (IOException e) {
                            // client disconnected or stream failed; cleanup follows
                        } finally {
                            // Runs whether the stream ended (readLine returned null) or failed. If
                            // getPeerCredentials threw, clientPid is still null and no entry is
                            // removed.
                            clients.remove(clientPid);
                            running = false;
                            if (in != null) {
                                try {
                                    in.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }).start();

            }
        } catch (IOException e) {
            e.printStackTrace();
            running = false;
        }


    }

    /**
     * Serializes a Msg with code 100 to JSON through Gson.
     */
    private String buildStatusMessage() {
        Msg msg1 = new Msg();
        msg1.setCode(100);
        return new Gson().toJson(msg1);

    }


    /**
     * Closes the listening socket so that no new clients can bind to this server instance.
     */
    public void stop() {
        running = false;
        try {
            if (serverSocket != null) {

                serverSocket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


}
