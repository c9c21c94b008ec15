/*
 * Runs a native tunnel binary on this thread and brings up the VPN service once the binary's
 * output contains a given marker. run waits for a network, then startProcess resolves the host to
 * an IPv4 address, writes two files under the app's files directory, launches the binary with the
 * state file path, and blocks in waitFor. Meanwhile StreamReader threads pass each output line to
 * a listener. Depending on substrings in the line, the listener calls reconnect, starts a
 * PingThread, calls startVpnService or calls interrupt. Teardown always runs stopVpnService before
 * releaseResources, and the stopping, connecting and busy flags are shared across these threads.
 */
package net.galtator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import app.main.Logger;
import app.format.TextFormat;
import settings.Defaults;
import app.tunnel2.ConfigStore;

import broadcast.LocalBroadcaster;

import network.NetworkUtils;
import launcher.VpnLauncher;
import control.VpnConfig;
import control.VpnController;
import control.VpnSession;
import control.ServerList;

import util.StreamReader;
import util.StringUtils;

import dev.dalvidor.tctunnel.R;

import profile.ProfileKeys;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

import lombok.SneakyThrows;

import vpn.jx.main.tunnel.vpn.TunnelVpnService;

public class TunnelRunner extends Thread
{

	/**
	 * Put in front of each binary output line that onLine appends to the ConfigStore log.
	 */
	private String logPrefix = TextFormat.format(-31639088498459L);
	private Context context;
	private Handler handler;
	private Process process;
	/**
	 * stateFile holds the generated config text and is the binary's last argument;
	 * releaseResources deletes it.
	 */
	private File binaryFile, stateFile, configFile;
	private StreamReader outputThread, errorThread;
	private PingThread pinger;
	private Listener listener;
	private String remoteHost, serverIp, password, loginUser;
	/**
	 * Set true only by interrupt's worker thread and reset in reconnect just before a new start;
	 * it ends the loops in run and reconnect.
	 */
	private boolean stopping = false;
	private boolean connecting = false;
	/**
	 * True while reconnect is pausing or retrying, so further reconnect calls made meanwhile
	 * return at once.
	 */
	public boolean busy = false;

	public TunnelRunner(Handler handler, Context context)
	{
		this.context = context;
		this.handler = handler;
		// filesDir is declared further down but must be set here, because startProcess builds both
		// file paths from it.
		filesDir = context.getFilesDir().getPath();
	}

	public static interface Listener
	{
	}

	public static InetAddress resolveHost(String name) throws UnknownHostException
	{
		InetAddress address = parseIpv4(name);
		if (address != null)
			return address;
		else
			return InetAddress.getByName(name);
	}

	/**
	 * Returns the first IPv4 entry in array order; an empty array, or one with only IPv6 entries,
	 * gives null.
	 */
	public static Inet4Address firstIpv4(InetAddress[] addresses)
	{
		for (InetAddress address : addresses)
			if (address instanceof Inet4Address)
				return (Inet4Address) address;

		return null;
	}

	public static boolean isNetworkAvailable(Context context)
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(TextFormat.format(-34628385736475L));
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// False when there is no active network; true while one is connected or still connecting.
		return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
	}

	public static boolean isTunnelRunning()
	{
		VpnController controller = VpnController.getInstance();
		// Counts as running from the moment the controller is starting, before any session exists.
		return controller.isStarting() || controller.getSession() != null;
	}

	public void setListener(Listener listener)
	{
		this.listener = listener;
	}

	// Parses a dotted IPv4 literal without a DNS lookup; returns null for anything else.
	private static InetAddress parseIpv4(String name) throws UnknownHostException
	{
		if (name == null)
			return null;

		// Exactly four dot-separated pieces are needed, so "1.2.3" and "1.2.3.4.5" give null.
		String pieces[] = StringUtils.split(name, '.');
		if (pieces == null || pieces.length != 4)
			return null;

		byte[] bytes = new byte[4];
		for (int i = 0; i < 4; i++)
		{
			// Limiting each piece to three digits keeps num at most 999, so it cannot overflow.
			// "010" is accepted as 10.
			if (pieces[i].length() == 0 || pieces[i].length() > 3)
				return null;

			int num = 0;
			for (int j = 0; j < pieces[i].length(); j++)
			{
				int ch = pieces[i].charAt(j);
				if (ch >= '0' && ch <= '9')
				{
					num = num * 10 + (ch - '0');
				}
				else
				{
					return null;
				}
			}

			if (num > 255)
				return null;
			else
				bytes[i] = (byte) num;
		}

		// getByAddress keeps name as the host name without a lookup.
		return InetAddress.getByAddress(name, bytes);
	}

	/**
	 * Creates or truncates the file and writes content plus a line separator; any exception is
	 * printed and reported as false.
	 */
	private boolean writeFile(File file, String content)
	{
		boolean ok = false;
		try
		{
			PrintWriter out = new PrintWriter(file);
			out.println(content);
			out.flush();
			out.close();
			ok = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return ok;
	}

	public String[] getExcludedRoutes()
	{
		String excludedRoutes = TextFormat.format(-21717714044699L);
		// An empty setting yields an empty array rather than a single empty route. Note that split
		// treats the separator as a regular expression.
		if (excludedRoutes.isEmpty())
			return new String[0];
		return excludedRoutes.split(TextFormat.format(-21722009011995L));
	}

	/**
	 * Registered in startVpnService and unregistered first in stopVpnService. The first action
	 * interrupts only when its boolean extra is false (an absent extra counts as true); the second
	 * action always interrupts.
	 */
	private BroadcastReceiver networkReceiver = new BroadcastReceiver()
	{
		@Override
		public synchronized void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if (TextFormat.format(-30883174254363L).equals(action))
			{
				if (!intent.getBooleanExtra(TextFormat.format(-30848814515995L), true))
				{
					TunnelRunner.this.interrupt();
				}
				else
				{
					isNetworkAvailable(context);
				}
			}
			else if (TextFormat.format(-31789412353819L).equals(action))
			{
				TunnelRunner.this.interrupt();
			}
		}
	};

	/**
	 * Status is updated at once, but teardown runs on a separate thread, so a reader thread or the
	 * receiver that calls this is not held up. super.interrupt then wakes this thread from a sleep
	 * or from waitFor.
	 */
	@Override
	public void interrupt()
	{
		NetworkUtils.updateStatus(TextFormat.format(-19209453143835L), context.getString(R.string.stopping_service_ssh));
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				stopping = true;
				NetworkUtils.log(TextFormat.format(-30947598763803L));

				stopVpnService();
				releaseResources();
				// Runs after the process and service are gone, and before the flags are cleared.
				VpnLauncher.launch(context);

				connecting = false;
				busy = false;
			}
		}).start();

		ConfigStore.defaultInstance.setState(TextFormat.format(-19106373928731L));
		super.interrupt();
	}

	public void reconnect()
	{
		// Repeated triggers from output lines collapse into a single retry sequence while one is
		// already running.
		if (connecting || stopping || busy)
			return;

		stopVpnService();
		releaseResources();
		// Called from the output listener, this runs on a reader thread that releaseResources has
		// just interrupted. Clear that, or the pause below would end the retry.
		Thread.interrupted();
		ConfigStore.defaultInstance.setStatus(TextFormat.format(-19063424255771L));
		NetworkUtils.updateStatus(TextFormat.format(-19102078961435L), TextFormat.format(-19020474582811L));

		busy = true;
		try
		{
			Thread.sleep(1000);
		}
		catch (InterruptedException e1)
		{
			busy = false;
			return;
		}

		// Each pass waits 5 seconds when offline and 3 seconds after a failed start.
		while (!stopping)
		{
			int seconds = 5;
			if (isNetworkAvailable(context))
			{
				seconds = 3;
				connecting = true;
				NetworkUtils.updateStatus(TextFormat.format(-19518690789147L), TextFormat.format(-19574525363995L));
				ConfigStore.defaultInstance.setStatus(TextFormat.format(-19501510919963L));
				ConfigStore.defaultInstance.setState(TextFormat.format(-19419906541339L));
				NetworkUtils.log(TextFormat.format(-19364071966491L));
				try
				{
					// The flags are cleared before startProcess because it blocks until the binary
					// exits. A later output line can then call reconnect again.
					connecting = false;
					busy = false;
					stopping = false;
					startProcess();
					return;
				}
				catch (Exception e)
				{
					ConfigStore.defaultInstance.setStatus(TextFormat.format(-18118531450651L));
					NetworkUtils.log(TextFormat.format(-18036927072027L));
					connecting = false;
				}
			}
			else
			{
				NetworkUtils.updateStatus(TextFormat.format(-18947460138779L), TextFormat.format(-18857265825563L));
				NetworkUtils.log(TextFormat.format(-18814316152603L));
				ConfigStore.defaultInstance.setStatus(TextFormat.format(-19733439153947L));
				ConfigStore.defaultInstance.setState(TextFormat.format(-19681899546395L));
			}

			try
			{
				Thread.sleep(seconds * 1000);
			}
			catch (InterruptedException e)
			{
				busy = false;
				break;
			}
		}

		busy = false;
	}

	/**
	 * Set by startVpnService from serverIp; serverIp is already a literal, so no DNS lookup is
	 * needed.
	 */
	String serverAddress;
	private String proxyHost, socksPort;
	private String configPath;
	private String mtu, tunnelMode;
	private String filesDir;
	private String keyFile;
	private String proxyPort;
	private String localAddr;
	private String dnsList;
	private String endpoint, gateway;

	/**
	 * SneakyThrows lets IOException and InterruptedException escape undeclared; run and reconnect
	 * catch them as Exception and retry.
	 */
	@SneakyThrows
	protected void startProcess()
	{
		configFile = new File(filesDir, TextFormat.format(-34546781357851L));
		TextFormat.format(-34452292077339L);

		// This pattern repeats below: a formatted value is used when non-empty, otherwise the
		// ConfigStore value.
		remoteHost = TextFormat.format(-34370687698715L);
		if (remoteHost.isEmpty())
		{
			remoteHost = ConfigStore.defaultInstance.getHost();
		}

		// Starts empty so a failed lookup makes firstIpv4 return null. The dereference below then
		// throws and is caught there, which stops the start.
		InetAddress[] addresses = {};
		try
		{
			addresses = InetAddress.getAllByName(remoteHost);
		}
		catch (UnknownHostException e)
		{
			e.printStackTrace();
		}

		try
		{
			// If the lookup failed or the host has no IPv4 address, firstIpv4 returns null and
			// this line throws.
			serverIp = firstIpv4(addresses).getHostAddress();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if (String.valueOf(e).contains(TextFormat.format(-34374982666011L)))
			{
				NetworkUtils.log(TextFormat.format(-34353507829531L));
			}
			// interrupt tears down asynchronously; returning lets run leave its loop.
			interrupt();
			return;
		}

		endpoint = serverIp + TextFormat.format(-35165256648475L);
		localAddr = TextFormat.format(-35083652269851L);

		dnsList = Defaults.get(ProfileKeys.PRIMARY_DNS).toString() + TextFormat.format(-35105127106331L) + Defaults.get(ProfileKeys.SECONDARY_DNS).toString();
		if (dnsList.isEmpty())
		{
			dnsList = localAddr;
		}

		password = TextFormat.format(-35113717040923L);
		if (password.isEmpty())
		{
			password = ConfigStore.defaultInstance.getPassword();
		}

		gateway = TextFormat.format(-34980573054747L);
		if (gateway.isEmpty())
		{
			gateway = ConfigStore.defaultInstance.getGateway();
		}

		proxyHost = TextFormat.format(-34984868022043L);

		socksPort = TextFormat.format(-34993457956635L);
		if (socksPort.isEmpty())
		{
			socksPort = String.valueOf(ConfigStore.defaultInstance.getSocksPort());
		}

		proxyPort = TextFormat.format(-34997752923931L);

		keyFile = TextFormat.format(-34916148545307L);
		if (keyFile.isEmpty())
		{
			keyFile = TextFormat.format(-34920443512603L);
		}

		String loginName = TextFormat.format(-34937623381787L);
		// loginUser takes the fallback, but loginName is still passed to the template even when
		// empty.
		loginUser = loginName;
		if (loginName.isEmpty())
		{
			loginUser = TextFormat.format(-34941918349083L);
		}

		tunnelMode = TextFormat.format(-34954803250971L);
		mtu = TextFormat.format(-34881788806939L);
		configPath = filesDir + TextFormat.format(-34808774362907L);

		// Thirteen arguments fill the template positionally; reordering them changes the generated
		// config.
		final String configText = String.format(TextFormat.format(-34722875016987L), endpoint, localAddr, dnsList, password, gateway, proxyHost, 
													tunnelMode, mtu, loginName, socksPort, proxyPort, keyFile, loginUser);

		Logger.log(configText);
		stateFile = new File(filesDir, TextFormat.format(-26777185519387L));
		String content = TextFormat.format(-26678401271579L);
		// Writing stops at the first failure, so stateFile is skipped if configFile fails.
		if (!writeFile(configFile, content) || !writeFile(stateFile, configText))
		{
			this.interrupt();
			return;
		}

		// The binary must sit in the app's native library directory. It receives two formatted
		// arguments and the state file path.
		binaryFile = new File(context.getApplicationInfo().nativeLibraryDir, TextFormat.format(-25033428797211L));
		String[] args = {
				binaryFile.getAbsolutePath(), 
				TextFormat.format(-24973299255067L), 
				TextFormat.format(-25003364026139L), 
				stateFile.getAbsolutePath()
		};

		// Reacts to the tunnel binary's output, line by line
		StreamReader.OutputListener listener = new StreamReader.OutputListener()
		{

			@Override
			public void onLine(final String line)
			{
				Logger.log(line);
				ConfigStore.defaultInstance.setLog(ConfigStore.defaultInstance.getLog() + TextFormat.format(-32339168167707L) + logPrefix + TextFormat.format(-32347758102299L) + line + TextFormat.format(-32257563789083L));
				// The checks are independent, so a single line can trigger several actions.
				// reconnect here runs on the reader thread.
				if (line.contains(TextFormat.format(-32270448690971L)))
				{
					reconnect();
				}

				if (line.contains(TextFormat.format(-32171664443163L)))
				{
					// Started on its own thread so the reader keeps consuming output;
					// releaseResources later interrupts the pinger field.
					new Thread(new Runnable()
					{

						@Override
						public void run()
						{
							pinger = new PingThread(TextFormat.format(-32386412807963L));
							pinger.startPinging();
						}
					}).start();
				}

				if (line.contains(TextFormat.format(-32098649999131L)))
				{
					ConfigStore.defaultInstance.setState(TextFormat.format(-32133009737499L));
					
					NetworkUtils.log(TextFormat.format(-32038520456987L));
					NetworkUtils.updateStatus(TextFormat.format(-32901808883483L), context.getString(R.string.state_connected));

					ConfigStore.defaultInstance.setStatus(TextFormat.format(-32807319602971L));
					ConfigStore.defaultInstance.setState(TextFormat.format(-32712830322459L));
					try
					{
						// A failed service start tears everything down through interrupt.
						TunnelRunner.this.startVpnService();
					}
					catch (IOException e)
					{
						NetworkUtils.log(e.getMessage());
						interrupt();
					}
				}

				if (line.contains(TextFormat.format(-32644110845723L)))
				{
					Logger.log(TextFormat.format(-32691355485979L));
					ConfigStore.defaultInstance.setError(TextFormat.format(-31016318240539L));
					interrupt();
					VpnLauncher.launch(context);
				}
			}

		};

		try
		{
			// Because stderr is merged into stdout, the process error stream reads end-of-stream
			// at once, and every line arrives through outputThread.
			process = new ProcessBuilder().command(args).redirectErrorStream(true).start();

			outputThread = new StreamReader(process.getInputStream(), listener);
			errorThread = new StreamReader(process.getErrorStream(), listener);
			outputThread.start();
			errorThread.start();
			
			// Blocks the calling thread until the binary exits, or until this thread is
			// interrupted.
			process.waitFor();
		}
		catch (IOException e)
		{
			throw e;
		}
		catch (InterruptedException e)
		{
			throw e;
		}
	}

	protected void startVpnService() throws IOException
	{
		NetworkUtils.log(TextFormat.format(-21730598946587L));
		IntentFilter intentFilter = new IntentFilter(TextFormat.format(-21696239208219L));
		intentFilter.addAction(TextFormat.format(-21545915352859L));

		LocalBroadcaster.get(context).register(networkReceiver, intentFilter);
		
		// The same key is used either to start a new service or to update a running session.
		String sessionKey = String.format(TextFormat.format(-20274605033243L), TextFormat.format(-20330439608091L));
        
		String proxyAuth = this.useProxy ? this.proxyAuth : null;

		try
		{
			serverAddress = resolveHost(serverIp).getHostAddress();
		}
		catch (UnknownHostException e)
		{
			throw new IOException(context.getString(R.string.error_server_ip_invalid));
		}
		String[] servers = {serverAddress};
		// With useDns, two formatted addresses are used; otherwise the first entry from
		// ServerList.load is used.
		String[] dnsServers = useDns ? new String[] {TextFormat.format(-20214475491099L), TextFormat.format(-20248835229467L)} : new String[] {ServerList.load(context).get(0)};

		// An existing tunnel is updated in place rather than started again.
		if (isTunnelRunning())
		{
			ConfigStore.defaultInstance.setState(TextFormat.format(-20145756014363L));

			VpnSession session = VpnController.getInstance().getSession();
			if (session != null)
			{
				session.update(sessionKey);
			}
		}
		else
		{
			Intent intent = new Intent(context, TunnelVpnService.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			// The fourth argument is true when exactly one of useDns and a non-null proxyAuth
			// holds. With useDns true and a non-null proxyAuth, it is false.
			VpnConfig config = new VpnConfig(sessionKey, useDns, dnsServers,
					useDns && proxyAuth == null || !useDns && proxyAuth != null, proxyAuth, servers, allowIpv6, allowLan, getExcludedRoutes(),
					allowHosts);
			intent.putExtra(TextFormat.format(-20111396275995L), config);

			// A null result means no service was found. The thrown IOException reaches onLine,
			// which calls interrupt.
			if (context.startService(intent) == null)
			{
				NetworkUtils.log(TextFormat.format(-20025496930075L));
				throw new IOException(TextFormat.format(-19900942878491L));
			}
			VpnController.getInstance().markStarted();
		}

	}

	/**
	 * Each resource is nulled after it is stopped, so a second call skips it. Destroying the
	 * process ends waitFor in startProcess.
	 */
	public void releaseResources()
	{
		ConfigStore.defaultInstance.setState(TextFormat.format(-24904579778331L));
		
		if (pinger != null)
		{
			pinger.interrupt();
			pinger = null;
		}

		if (outputThread != null)
		{
			outputThread.interrupt();
			outputThread = null;
		}

		if (errorThread != null)
		{
			errorThread.interrupt();
			errorThread = null;
		}

		if (process != null)
		{
			process.destroy();
			process = null;
		}

		if (stateFile != null && stateFile.exists())
		{
			stateFile.delete();
		}

		ConfigStore.defaultInstance.setStatus(TextFormat.format(-24870220039963L));
		NetworkUtils.updateStatus(TextFormat.format(-24788615661339L), context.getString(R.string.state_disconnected));
	}

	/**
	 * These are read by startVpnService; proxyAuth is passed on only when useProxy is true.
	 */
	boolean useDns = true;
	boolean useProxy = true;
	String proxyAuth = TextFormat.format(-31643383465755L);
	boolean allowIpv6 = false;
	boolean allowLan = false;
	boolean allowHosts = false;

	@Override
	public void run()
	{
		// Counts passes so that only later passes log the reconnecting message.
		int attempt = 0;
		if (!isNetworkAvailable(context))
		{
			reconnect();
		}

		while (!stopping)
		{
			try
			{
				if (isNetworkAvailable(context))
				{
					if (attempt > 0)
					{
						String state = context.getString(R.string.state_reconnecting);
						NetworkUtils.log(TextFormat.format(-31467289806619L) + state + TextFormat.format(-31368505558811L));
					}
					try
					{
						Thread.sleep(500);
					}
					catch (InterruptedException e2)
					{
						break;
					}
					startProcess();
					// A normal return means the binary exited, and run ends without a restart.
					break;
				}
				else
				{
					NetworkUtils.updateStatus(TextFormat.format(-31570369021723L), context.getString(R.string.state_nonetwork));
					NetworkUtils.logResource(R.string.state_nonetwork);
					ConfigStore.defaultInstance.setState(TextFormat.format(-31480174708507L));
					// reconnect does its own waiting and retrying, and returns once a start ends
					// or stopping is set.
					reconnect();
				}
			}
			catch (Exception e)
			{
				// Any failure, including one escaping from startProcess, leads to a 500 ms pause
				// and another pass.
				ConfigStore.defaultInstance.setStatus(TextFormat.format(-34572551161627L));
				try
				{
					Thread.sleep(500);
				}
				catch (InterruptedException e2)
				{
					break;
				}
			}
			++attempt;
		}
	}

	protected synchronized void stopVpnService()
	{
		// The receiver goes first, as a failed start leaves it registered with no tunnel. Beyond
		// that, does nothing when no tunnel is starting or active.
		LocalBroadcaster.get(context).unregister(networkReceiver);
		if (!isTunnelRunning())
		{
			return;
		}

		// The session is stopped only when one exists; while the tunnel is only starting, nothing
		// more is done.
		VpnSession session = VpnController.getInstance().getSession();
		if (session != null)
		{
			session.stop();
		}
	}
}
