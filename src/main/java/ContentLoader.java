/*
 * Loads a URL over HTTP, or a resource bundled with the application, into a byte array on a
 * background thread that polls for work every 40 ms. A caller queues a request with start(), waits
 * until isBusy turns false, reads status and then data, and must call reset() before the next
 * start(). Every read goes first into one 50 KB scratch buffer. An HTTP body may arrive in several
 * pieces: the same URL is requested again and again, each reply may begin with a header block read
 * by parseHeaders, and its payload is appended to data at offset until offset reaches totalLength.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.io.HttpConnection;

final class ContentLoader implements HeaderSource, Runnable {
	/**
	 * Created and started in the constructor; the worker loop keeps running only while this field
	 * is non-null.
	 */
	private Thread m_objLoadThread;
	private HttpConnection m_objConnection;
	private InputStream m_objInputStream;
	
	/**
	 * Set by start() and retry() and cleared by the worker when a load ends; it is volatile so the
	 * polling loop sees changes made on other threads.
	 */
	public volatile boolean isBusy;
	/**
	 * Result of the last load: 0 when idle, 1 on success, and negative on failure (-4 I/O or
	 * connection, -13 other open error, -18 reply too large, -2 empty or oversized resource, -19
	 * unusable piece, -11 returned with body).
	 */
	public int status;
	private String m_strUrl;
	private boolean m_isResource;
	/**
	 * Position in data where the next piece is written.
	 */
	public int offset;
	/**
	 * Stays -1 until the first piece fixes the full size.
	 */
	public int totalLength;
	public byte[] data;
	/**
	 * Every single reply or resource has to fit in this 51200-byte buffer.
	 */
	private byte[] m_arrBuffer;
	public String body;

	private boolean m_isCanceled;
	private boolean m_isStoped;

	public ContentLoader() {
		m_objLoadThread = null;
		m_objConnection = null;
		m_objInputStream = null;
		
		data = null;
		m_arrBuffer = new byte[50 * 1024];
		body = null;

		isBusy = false;
		status = 0;

		m_objLoadThread = new Thread(this);
		m_objLoadThread.start();
		
		System.gc();
	}
	
	/**
	 * An InterruptedException during the sleep ends the loop for good, and later start() calls are
	 * accepted but never served.
	 */
	public final void run() {
		try {
			while(m_objLoadThread != null) {
				if(isBusy) {
					if(!m_isResource) {
						status = fetchHttp();
					} else {
						status = loadResource();
					}
					// Status is written before the busy flag is cleared, so a caller should read
					// status only after it sees isBusy false.
					isBusy = false;
				}
				Thread.sleep(40);
			}
		} catch(InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Accepted only when idle and status is 0. After a finished load, status is 1 or negative, so
	 * this returns false until reset() is called.
	 */
	public final synchronized boolean start(String url, boolean isResource) {
		if(!isBusy && status == 0) {
			offset = 0;
			totalLength = -1;
			data = null;
			isBusy = true;
			m_strUrl = url;
			m_isResource = isResource;
			m_isStoped = false;
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Puts the loader back to idle; it does not stop a load that is already running on the worker.
	 */
	public final void reset() {
		isBusy = false;
		status = 0;
		m_strUrl = null;
		m_isResource = false;
		data = null;
		m_isStoped = false;
		m_isCanceled = false;
	}
	
	private int fetchHttp() {
		// A connection or stream still held from an earlier load blocks a new one.
		if(m_objConnection != null || m_objInputStream != null)
			return -4;
		m_isCanceled = false;
		int var_size = 0;
		String[] arrHeaders = new String[HEADERS.length];
		try {
			do {
				String var_url = MangaLite.urlEncode(m_strUrl);
				System.out.println("strURL: " + var_url);
				m_objConnection = null;
				m_objInputStream = null;
				int var_response = -1;
				try {

					// The third argument asks for timeout exceptions.
					m_objConnection = (HttpConnection) Connector.open(var_url, Connector.READ, true);
					m_objConnection.setRequestMethod(HttpConnection.GET);
					// A non-200 code goes through the IOException path, which closes the
					// connection and returns -4.
					if ((var_response = m_objConnection.getResponseCode()) != HttpConnection.HTTP_OK) {
						throw new IOException("HTTP response code: " + var_response);
					}

				} catch (IOException e) {
					e.printStackTrace();
					try {
						if (m_objConnection != null) m_objConnection.close();
					} catch (Exception e1) {
						// ignored
					}
					m_objConnection = null;
					return -4;
				} catch (Exception e) {
					e.printStackTrace();
					try {
						if (m_objConnection != null) m_objConnection.close();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					m_objConnection = null;
					return -13;
				}

				m_objInputStream = m_objConnection.openInputStream();

				int var_length = 0;
				int var_count = 0;
				int var_contentLength;
				// getLength is -1 when the server sends no length, and then the bytes are read one
				// at a time.
				if((var_contentLength = ((int) ((ContentConnection) m_objConnection).getLength())) <= 0) {
					// unknown length: read byte by byte
					while ((var_count = m_objInputStream.read()) != -1) {
						if (var_length >= m_arrBuffer.length) {
							try {
								m_objInputStream.close();
								m_objConnection.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
							m_objInputStream = null;
							m_objConnection = null;
							return -18;
						}
						m_arrBuffer[var_length] = (byte) var_count;
						var_length++;
					}
				} else {
					int var_position = 0;
					var_count = 0;
					// A declared length over the buffer size is refused before anything is read.
					if (var_contentLength > m_arrBuffer.length) {
						try {
							m_objInputStream.close();
							m_objConnection.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
						m_objInputStream = null;
						m_objConnection = null;						
						return -18;
					}

					while (var_position < var_contentLength && var_count != -1) {
						if ((var_count = m_objInputStream.read(m_arrBuffer, var_position, var_contentLength - var_position)) != -1) {
							if (var_count > 0) {
								var_position += var_count;
								var_length += var_count;
							} else {
								// A zero-byte read is sent to the outer catch, which gives -4.
								throw new Exception();
							}
						}
					}
				}

				m_objInputStream.close();
				m_objInputStream = null;
				m_objConnection.close();
				m_objConnection = null;

				if (var_length <= 0) {
					return -2;
				}

				int var_headerSize = var_size;
				String var_info = null;

				try {
					var_info = new String(m_arrBuffer, 0, var_headerSize);
				} catch (Exception e) {
					e.printStackTrace();
					var_info = null;
				}

				if (var_info != null && !var_info.equals("")) {
					try {
						body = new String(m_arrBuffer, var_size, var_length - var_size);
					} catch (Exception e) {
						e.printStackTrace();
						body = null;
					}
					return -11;
				}
				
				if(totalLength < 0) {
					// first chunk: total size comes from the first header, else the content length, else the bytes read
					if ((var_headerSize = parseHeaders(m_arrBuffer, var_length, arrHeaders)) != 0) {
						totalLength = Integer.parseInt(arrHeaders[0]);
						data = new byte[totalLength];
					} else {
						totalLength = var_contentLength > 0 ? var_contentLength : var_length;
						data = new byte[totalLength];
					}
				} else {
					// Later pieces only have their headers stripped; the size value they carry is
					// ignored.
					var_headerSize = parseHeaders(m_arrBuffer, var_length, arrHeaders);
				}

				if(var_headerSize < 0) {
					return -19;
				}
				
				if ((var_count = var_length - var_headerSize) <= 0) {
					return -19;
				}
				// The piece must fit in what is left of data. For example, with 1000 bytes, offset
				// 900 and a 150-byte piece, 900 > 850, so the result is -19.
				if (data == null || offset < 0 || offset > data.length - var_count) {
					return -19;
				}
				System.arraycopy(m_arrBuffer, var_headerSize, data, offset, var_count);
				offset += var_count;
				
				try {
					Thread.sleep(40);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} while(offset < totalLength);
		} catch (Exception e) {
			// A failure in the middle of a transfer closes whatever is open and gives -4, leaving
			// earlier pieces in data.
			e.printStackTrace();
			try {
				if (m_objInputStream != null) m_objInputStream.close();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			m_objInputStream = null;
			try {
				if (m_objConnection != null) m_objConnection.close();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			m_objConnection = null;
			return -4;
		}
		System.gc();
		return 1;
	}

	/**
	 * Reads CRLF-ended lines from the start of the buffer and puts the text after a matching
	 * HEADERS prefix into that slot, using the first match. It returns where the payload starts,
	 * or 0, which means no header block, when there is no CRLF, a line is over 256 bytes, or the
	 * block ends at or past the end of the data.
	 */
	private int parseHeaders(byte[] buffer, int localLength, String[] arrHeaders) {
		int position = 0;

		int var_length = arrHeaders.length;
		for (int j = 0; j < var_length; j++) {
			arrHeaders[j] = null;
		}

		for (position = 0; position < localLength;) {
			// <read line>
			int var_count = localLength;
			int i = position;
			byte[] var_arrByte = buffer;
				int var_after = 0;
				// The last byte is skipped as a match start because a CRLF needs two bytes.
				for (var_after = i; var_after < var_count; var_after++) {
					if(var_after < var_count - 1) {
						if (var_arrByte[var_after] == '\r' && var_arrByte[var_after + 1] == '\n')
							break;
					}
				}
				i = (var_after >= var_count) ? -1 : var_after;
			// </read line>

			int var_crlf = i;

			if (var_crlf == -1) {
				return 0;
			}

			var_length = var_crlf - position;
			if (var_length > 256) {
				return 0;
			}

			if (var_length > 0) {
				String line = null;
				try {
					line = new String(buffer, position, var_length);
				} catch (Exception e) {
					e.printStackTrace();
					line = null;
				}
				if (line == null) {
					return 0;
				}

				var_length = HEADERS.length;
				for (int j = 0; j < var_length; j++) {
					if (line.startsWith(HEADERS[j])) {
						arrHeaders[j] = line.substring(HEADERS[j].length());
						break;
					}
				}
				// continue at the line break itself
				position = var_crlf;
				
			} else {
				// Example: for "A: 1\r\n\r\n\r\nXYZ", the line "A: 1" moves position to 4. Bytes 4
				// to 9 are three CRLF pairs, so position becomes 10, where "XYZ" begins. A single
				// CRLF is skipped and scanning goes on.
				var_length = localLength;
				i = position;
				var_arrByte = buffer;
				boolean var_isEOF = false;
				// the header block ends with three CRLF pairs
				if(var_length - i >= 6) {
					if (var_arrByte[i] == '\r' && var_arrByte[i + 1] == '\n' && var_arrByte[i + 2] == '\r' && var_arrByte[i + 3] == '\n' && var_arrByte[i + 4] == '\r'
							&& var_arrByte[i + 5] == '\n') {
						var_isEOF = true;
					}
				}

				if (var_isEOF) {
					position += 6;
					break;
				}
				position += 2;
			}
		}
		System.gc();

		if (position >= localLength) {
			return 0;
		}
		return position;
	}
	
	/**
	 * A missing resource makes getResourceAsStream return null, and the call that follows fails
	 * into the catch, which gives -4. offset is not changed here.
	 */
	private int loadResource() {
		if(m_objConnection != null || m_objInputStream != null) {
			return -4;
		}
		m_isCanceled = false;
		
		System.out.println("m_strUrl: " + m_strUrl);
		
		try {
			m_objInputStream = getClass().getResourceAsStream(m_strUrl);
			int var_length = 0;
			int var_count = 0;
			int var_available;
			// When available() reports nothing, the stream is read one byte at a time up to the
			// buffer size.
			if((var_available = m_objInputStream.available()) <= 0) {
				while ((var_count = m_objInputStream.read()) != -1) {
					if (var_length >= m_arrBuffer.length) {
						try {
							m_objInputStream.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
						m_objInputStream = null;
						return -2;
					}
					m_arrBuffer[var_length] = (byte) var_count;
					var_length++;
				}
			} else {
				int var_position = 0;
				var_count = 0;
				if (var_available > m_arrBuffer.length) {
					try {
						m_objInputStream.close();
						m_objConnection.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
					m_objInputStream = null;
					m_objConnection = null;
					return -2;
				}

				while (var_position < var_available && var_count != -1) {
					if ((var_count = m_objInputStream.read(m_arrBuffer, var_position, var_available - var_position)) != -1) {
						if (var_count > 0) {
							var_position += var_count;
							var_length += var_count;
						} else {
							throw new Exception();
						}
					}
				}
			}
			m_objInputStream.close();
			m_objInputStream = null;
			
			if (var_length <= 0) {
				return -2;
			}
			
			// data gets exactly the bytes read.
			totalLength = var_length;
			data = new byte[totalLength];
			System.arraycopy(m_arrBuffer, 0, data, 0, totalLength);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				if (m_objInputStream != null) m_objInputStream.close();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			m_objInputStream = null;
			try {
				if (m_objConnection != null) m_objConnection.close();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			m_objConnection = null;
			return -4;
		}
		System.gc();
		
		return 1;
	}

	/**
	 * Do cancel.
	 */
	public final synchronized void cancel() {
		// Closes the open stream and connection once per load. It does not change isBusy or
		// status; the worker sets those when fetchHttp returns.
		if (isBusy && !m_isCanceled) {
			try {
				if (m_objInputStream != null) m_objInputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (m_objConnection != null) m_objConnection.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			m_isCanceled = true;
		}
	}
	
	/**
	 * Queues the last URL again without checking isBusy or status, and clears the progress so the
	 * transfer starts over from the beginning.
	 */
	public final void retry() {
		isBusy = true;
		status = 0;
		offset = 0;
		totalLength = -1;
		data = null;
	}
}
