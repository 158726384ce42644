/*
 * Streams one form-data part as a multipart body and reports its exact byte length up front. The
 * constructor hands the boundary to OkHttp's MultipartBody.Builder only to get the part headers
 * and the Content-Type, and keeps its own encoded copy of the boundary. writeTo walks the parts
 * and writes the framing itself, and contentLength replays that same framing into a scratch buffer
 * and adds each body's declared length. Both loops must stay in step byte for byte, so a change to
 * one has to be made in the other too.
 */
package cc.zenbefen.provisioning.core.wifi.httpclient;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ByteString;

import java.io.IOException;
import java.util.List;

/**
 * Multipart body holding a single form-data part. The length is counted
 * by writing the same framing that writeTo() produces.
 */
class MultipartRequestBody extends RequestBody {
	private static final byte[]	DASH_DASH	= {'-','-'};
	private static final byte[]	CRLF		= new byte[]{13, 10};
	private static final byte[]	COLON_SPACE	= new byte[]{':', ' '};
	
	
	/**
	 * UTF-8 bytes of the same string given to the builder, so the delimiters written here match
	 * the boundary named in contentType().
	 */
	private final ByteString		boundary;
	private final MultipartBody		multipart;
	
	
	public
	MultipartRequestBody(
		String boundary,
		String field,
		String filename,
		RequestBody rbody)
	{
		this.boundary	= ByteString.encodeUtf8(boundary);
		this.multipart	= new MultipartBody.Builder(boundary)
			.setType(MultipartBody.FORM)
			.addFormDataPart(field, filename, rbody)
			.build();
	}
	
	
	
	@Override
	public long
	contentLength() throws IOException {
		// Only framing goes into this buffer; body bytes are counted from their declared length
		// and never written, so the payload is not read here.
		Buffer buffer	= new Buffer();
		List<MultipartBody.Part>	parts		= this.multipart.parts();
		int				partcount	= parts.size();
		long			length		= 0;
		
		for (int i=0; i < partcount; i++) {
			MultipartBody.Part	bodypart	= parts.get(i);
			Headers		headers		= bodypart.headers();
			RequestBody	body		= bodypart.body();
			
			buffer.write(DASH_DASH);
			buffer.write(boundary);
			buffer.write(CRLF);
			
			if (headers != null) {
				int	hcount	= headers.size();
				
				for (int j=0; j < hcount; j++) {
					buffer
						.writeUtf8(headers.name(j))
						.write(COLON_SPACE)
						.writeUtf8(headers.value(j)).write(CRLF);
				}
			}
			
			MediaType	ctype	= body.contentType();
			
			if (ctype != null)
				buffer.writeUtf8("Content-Type: ").writeUtf8(ctype.toString()).write(CRLF);
			
			// Counts the body bytes that writeTo emits between the blank-line CRLF and the
			// trailing CRLF, which are the two CRLFs written next.
			length += body.contentLength();
			
			buffer.write(CRLF);
			buffer.write(CRLF);
		}
		
		// Closing delimiter: for a 36-character UUID boundary this is 2 + 36 + 2 + 2 = 42 bytes.
		buffer.write(DASH_DASH);
		buffer.write(this.boundary);
		buffer.write(DASH_DASH);
		buffer.write(CRLF);
		
		length	+= buffer.size();
		
		buffer.clear();
		
		return length;
	}
	
	@Override
	public MediaType
	contentType() {
		// OkHttp's multipart/form-data type with the boundary parameter, built from the same
		// string as the delimiters that writeTo writes.
		return this.multipart.contentType();
	}
	
	@Override
	public void
	writeTo(BufferedSink out) throws IOException {
		List<MultipartBody.Part>	parts		= this.multipart.parts();
		int					partcount	= parts.size();
		
		for (int i=0; i < partcount; i++) {
			MultipartBody.Part	bodypart	= parts.get(i);
			Headers		headers		= bodypart.headers();
			RequestBody	body		= bodypart.body();
			
			out.write(DASH_DASH);
			out.write(this.boundary);
			out.write(CRLF);
			
			if (headers != null) {
				int	hcount	= headers.size();
				
				for (int j=0; j < hcount; j++) {
					out
						.writeUtf8(headers.name(j))
						.write(COLON_SPACE)
						.writeUtf8(headers.value(j)).write(CRLF);
				}
			}
			
			MediaType	ctype	= body.contentType();
			
			if (ctype != null)
				out.writeUtf8("Content-Type: ").writeUtf8(ctype.toString()).write(CRLF);
			
			// Blank line ending the part headers; contentLength counts it as the first of its two
			// CRLFs.
			out.write(CRLF);
			
			body.writeTo(out);
			
			out.write(CRLF);
		}
		
		out.write(DASH_DASH);
		out.write(this.boundary);
		out.write(DASH_DASH);
		out.write(CRLF);
	}
}
