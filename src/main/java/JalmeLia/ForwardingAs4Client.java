/*
 * Client wrapper whose property handler adds several settings: auth scheme, user, password,
 * post-to-file path, header inclusion, stored headers and a canned response file. Loading a
 * response file reads its headers and body into the response state. Most event callbacks are
 * passed on to the listener. onMessage, onTextPayload and onBinaryPayload also call the base
 * class. onVerbose, onTerse, onDataSize, onStatus, onSignal, onFileInfo, onStatusCode, onPayload
 * and onParameters only forward, and do nothing when there is no listener.
 */
package JalmeLia;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Forwards client events to the owner object when it implements ClientEventListener. Otherwise
 * forwarding is skipped.
 */
public class ForwardingAs4Client extends ProtocolClient
{
	private ClientEventListener delegate = null;
	private String postToFile = null;
	/**
	 * Defaults to true and reports as "True" or "False" when queried.
	 */
	private boolean includeHeaders = true;
	private String messageHeaders = null;
	private String responseFile = null;
	private String responseHeaders = null;
	
	public ForwardingAs4Client(Object owner, Object client) 
	{
		super("AS4Client", owner, client);

		if(owner instanceof ClientEventListener)
			this.delegate = (ClientEventListener)owner;
	}
	
	@Override
	protected DeliveryResult deliver(MailMessage mailMsg, MailRules mailRules, int rcpt, int action)
	{	
		// The base result is also kept in lastResult, so it stays readable after the call.
		this.lastResult = super.deliver(mailMsg, mailRules, rcpt, action);
		return this.lastResult;
	}
	
	/**
	 * Headers are parsed before the body, and the remote address is updated last from the value
	 * getRemoteAddress returns.
	 */
	private void prepareResponse()
	{
		this.parseHeaders();
		this.parseBody();		
		this.updateRemoteAddress(this.getRemoteAddress());		
	}
	
	/**
	 * A query returns the current value as a string. A set returns "" from the end of the method.
	 * Unknown names go to the base handler.
	 */
	@Override
	protected String handleProperty(ConfigProperty prop) throws EdiException 
	{	
		if(prop.isNamed("AuthScheme"))
		{
			if(prop.isQuery())
				return this.getAuthScheme() + "";

			else
				this.setAuthScheme(prop.getIntValue());
		}
		else if(prop.isNamed("User"))
		{
			if(prop.isQuery())
				return this.getUser() + "";

			else
				this.setUser(prop.getValue());
		}
		else if(prop.isNamed("Password"))
		{
			if(prop.isQuery())
				return this.getPassword() + "";

			else
				this.setPassword(prop.getValue());
		}
		else if(prop.isNamed("PostToFile"))
		{
			if(prop.isQuery())
				return this.postToFile;

			else
				this.postToFile = prop.getValue();
		}
		else if(prop.isNamed("IncludeHeaders"))
		{
			if(prop.isQuery())
				return this.includeHeaders ? "True" : "False";

			else
				this.includeHeaders = prop.getBoolValue();
		}
		else if(prop.isNamed("MessageHeaders") && prop.isQuery())
		{
			return this.messageHeaders;
		}
		else if(prop.isNamed("ResponseHeaders"))
		{
			if(prop.isQuery())
				return this.responseHeaders;

			else				
				this.responseHeaders = prop.getValue();
		}
		else if(prop.isNamed("ResponseFile"))
		{
			if(prop.isQuery())
				return this.responseFile;

			else
			{
				InputStream is = null;
				this.responseFile = prop.getValue();

				try
				{
					is = new FileInputStream(this.responseFile);

					// Header lines are taken from the file only when no ResponseHeaders were set
					// first. Each non-empty line is appended followed by CRLF. Reading stops at an
					// empty line or when no more bytes are available, which leaves the stream
					// positioned at the body.
					if(Strings.isNullOrEmpty(this.responseHeaders))
					{
						this.responseHeaders = "";
						
						// read header lines until an empty line or the end of the available data
						while(true)
						{

							String read = readLine(is);

							if(read.length() > 0)
							{
								this.responseHeaders += read;
								this.responseHeaders += "\r\n";
							}
							else
								break;

							if(is.available() <= 0)
								break;
						}							
					}

					this.setResponseHeaders(this.responseHeaders);	
					this.responseStream = is;
					// The response is parsed while the file is still open. The finally block
					// closes it only after prepareResponse returns.
					this.prepareResponse();
				}
				catch(Exception e)
				{
					// Any read or parse failure is rethrown as an EdiException.
					throw new EdiException(e);
				}
				finally
				{
					if(is != null) 
					{
						try 
						{
							is.close();
						}
						catch(IOException e2) {}
					}
				}
			}
		}
        else
            return super.handleProperty(prop);

		return "";
	}

	@Override
	protected void onArrived() 
	{
		super.onArrived();
	}

	@Override
	protected void onCompleted() 
	{
		super.onCompleted();
	}

	@Override
	public void onMessage(String name, String value) 
	{
		// The base class handles the message first, and the listener is called second.
		super.onMessage(name, value);
		
		if(this.delegate != null)
			this.delegate.onMessage(name, value);
	}
	
	@Override
	public void onTextPayload(String mimeType, String contentId, String messageId, String data) 
	{
		// Payloads go to the listener before the base class sees them, the reverse of the order in
		// onMessage.
		if(this.delegate != null)
			this.delegate.onTextPayload(mimeType, contentId, messageId, data);
		
		super.onTextPayload(mimeType, contentId, messageId, data);
	}
	
	@Override
	public void onBinaryPayload(String mimeType, String contentId, String messageId, byte[] data) 
	{
		if(this.delegate != null)
			this.delegate.onBinaryPayload(mimeType, contentId, messageId, data);
		
		super.onBinaryPayload(mimeType, contentId, messageId, data);
	}

	@Override
	public void onVerbose(int level, String txt) 
	{
		if(this.delegate != null)
			this.delegate.onVerbose(level, txt);
	}

	@Override
	public void onTerse(int level, String txt) 
	{	
		if(this.delegate != null)
			this.delegate.onTerse(level, txt);
	}
	
	@Override
	public void onDataSize(int size) 
	{
		if(this.delegate != null)
			this.delegate.onDataSize(size);
	}
	
	@Override
	public void onStatus(int status, String statusMessage) 
	{
		if(this.delegate != null)
			this.delegate.onStatus(status, statusMessage);
	}
	
	@Override
	public void onSignal(String errorCodeStr, String statusMessage) 
	{
		if(this.delegate != null)
			this.delegate.onSignal(errorCodeStr, statusMessage);
	}
	
	@Override
	public void onFileInfo(String q, String prod, String user, String fn, String size, boolean flag) 
	{
		if(this.delegate != null)
			this.delegate.onFileInfo(q, prod, user, fn, size, flag);
	}
	
	@Override
	public void onStatusCode(int statusCode) 
	{
		if(this.delegate != null)
			this.delegate.onStatusCode(statusCode);
	}
	
	@Override
	public void onPayload(int role, long checkCode, int seqNum, byte[] msgHeaders) 
	{
		if(this.delegate != null)
			this.delegate.onPayload(role, checkCode, seqNum, msgHeaders);
	}
	
	@Override
	public void onParameters(String param, String[] values, String user, boolean[] flags) 
	{
		if(this.delegate != null)
			this.delegate.onParameters(param, values, user, flags);
	}
}
