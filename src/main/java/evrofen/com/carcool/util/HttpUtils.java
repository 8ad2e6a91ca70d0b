/*
 * Sends HTTP GET and POST requests through Apache HttpClient and hands back the response entity
 * when the status is 200, and uploads image files as multipart posts. The static client field is
 * shared state: the three-argument getEntity puts a fresh client in it on each call, the
 * five-argument getEntity reuses whatever client it holds, and cancel shuts that client down and
 * replaces it. The upload methods build their own local clients, so cancel does not touch them.
 * Callers read a returned entity through getStream, or its length through the one-argument
 * getEntity.
 */
package evrofen.com.carcool.util;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;

import evrofen.com.carcool.application.MyApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * http访问杂项
 */
public class HttpUtils {
	/**
	 * Values for the method argument of both getEntity overloads; each selects one branch of their
	 * switch.
	 */
	public static final int METHOD_GET = 1;
	public static final int METHOD_POST = 2;

	// 创建http请求
	private static HttpClient client = new DefaultHttpClient();
	/**
	 * Read only by the five-argument getEntity, which dismisses it when a listed file is missing
	 * and it is not null.
	 */
	private static Dialog dialog;

	/**
	 * 获取http体
	 * 
	 * @param uri
	 * @param params
	 * @param method
	 * @return 成功执行返回RespEntity，否则返回null
	 * @throws IOException
	 */
	public static HttpEntity getEntity(String uri, List<NameValuePair> params, int method) throws IOException {
		// 超时断开
		HttpClient httpClient = new DefaultHttpClient();
		// Putting this call's client in the static field lets cancel shut down this request's
		// connection manager; the next call replaces it, so cancel reaches only the latest call's
		// client.
		client = httpClient;
		// Both the connect timeout and the wait-for-data timeout are 20000 ms, that is 20 seconds.
		httpClient.getParams().setParameter("http.connection.timeout", 20000);
		httpClient.getParams().setParameter("http.socket.timeout", 20000);
		HttpUriRequest request = null;
		HttpEntity entity = null;
		switch (method) {
		case METHOD_GET:
			// No '?' is added here, so uri must already end in '?' or '&'. For example, "list?"
			// with a=1 and b=2 gives "list?a=1&b=2". Names are appended as given and values
			// URL-encoded as UTF-8; a null value is sent as "null".
			StringBuilder sb = new StringBuilder(uri);

			// With null or empty params the URL is the uri unchanged; otherwise each pair is
			// followed by '&', and the single trailing one is removed afterwards.
			if (params != null && !params.isEmpty()) {
				for (NameValuePair p : params) {
					sb.append(p.getName()).append('=').append(URLEncoder.encode(String.valueOf(p.getValue()), "UTF-8")).append('&');
				}

				sb.deleteCharAt(sb.length() - 1);
			}
			ContentUtil.makeLog("GET请求", sb.toString());
			// 生成 get 请求
			request = new HttpGet(sb.toString());
			break;
		case METHOD_POST:
			// 生成 post 请求
			request = new HttpPost(uri);
			// Parameters go in the body, not the URL; with no params the POST is sent without a
			// body.
			if (params != null && !params.isEmpty()) {
				// In test mode the pairs are also logged as a query-style string with raw,
				// unencoded values; this string is only logged, and the request still uses the
				// form entity built below.
				if (MyApplication.isTest) {
					StringBuilder sbd = new StringBuilder(uri);
					for (NameValuePair p : params) {
						sbd.append(p.getName()).append('=').append(p.getValue()).append('&');
					}
					sbd.deleteCharAt(sbd.length() - 1);
					ContentUtil.makeLog("(*￣3￣)╭", sbd.toString());
				}
				// 设置 post 请求参数
				UrlEncodedFormEntity reqEntity = new UrlEncodedFormEntity(params, "UTF-8");
				((HttpPost) request).setEntity(reqEntity);
			}
			break;
		}
		// 发送http请求
		HttpResponse response = httpClient.execute(request);

		// 处理返回
		ContentUtil.makeLog("zzz", "respone:" + (response == null));
		ContentUtil.makeLog("zzz", "respone:" + response.getStatusLine().getStatusCode());
		// Only status 200 returns the entity; any other status, including other 2xx codes, returns
		// null.
		if (response.getStatusLine().getStatusCode() == 200) {
			// 获取请求返回得到的实体
			entity = response.getEntity();
		} else {
			ContentUtil.makeLog("zzz", "ERORR: " + response.getStatusLine().getReasonPhrase());
			// The error body is read to its end so the response content is fully consumed before
			// null is returned.
			EntityUtils.consume(response.getEntity());
		}

		Log.d("test", "entity" + entity);
		// The entity is returned unread, so the caller consumes its content, for example through
		// getStream.
		return entity;
	}

	/**
	 * 获取entity长度
	 * 
	 * @return 长度
	 */
	public static long getEntity(HttpEntity entity) {
		// A null entity gives 0; for a non-null one getContentLength gives -1 when the length is
		// unknown.
		long len = 0;
		if (entity != null) {
			len = entity.getContentLength();
		}
		return len;
	}

	/**
	 * 获取entity流
	 * 
	 * @return 流
	 * @throws IOException
	 * @throws IllegalStateException
	 */
	public static InputStream getStream(HttpEntity entity) throws IllegalStateException, IOException {
		InputStream in = null;
		// A null entity yields a null stream rather than an exception.
		if (entity != null) {
			in = entity.getContent();
		}
		return in;
	}

	/**
	 * 上传头像文件对象
	 */
	public static String uploadImage(String url, File file, String param, final Context context) {
		ContentUtil.makeLog("lzz", "上传头像file:"+file+"值："+file.exists());
		// A missing file returns null before any request and without a toast.
		if (!file.exists()) {
			ContentUtil.makeLog("上传图片", "图片不存在");
			return null;
		} else {
			// A local client, not the static field, so cancel cannot stop this upload.
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(url);
			// Sent as image/jpeg whatever the file holds, in the multipart part named by param.
			FileBody bin = new FileBody(file, "image/jpeg");
			MultipartEntity reqEntity = new MultipartEntity();
			reqEntity.addPart(param, bin);
			post.setEntity(reqEntity);
			HttpResponse response;
			try {
				response = client.execute(post);
				int statusCode = response.getStatusLine().getStatusCode();
				// The whole body is read as UTF-8 before the status is checked, so it is consumed
				// on failure as well.
				String sResponse = EntityUtils.toString(response.getEntity(), "utf-8");
				if (statusCode == HttpStatus.SC_OK) {
					ContentUtil.makeLog("上传图片", "成功");
					ContentUtil.makeLog("服务器图片地址", "" + sResponse);
					return sResponse;
				}
			} catch (ClientProtocolException e) {
				ContentUtil.makeToast(context, "头像上传失败");
				e.printStackTrace();
			} catch (IOException e) {
				ContentUtil.makeToast(context, "头像上传失败");
				e.printStackTrace();
			}
			// Reached after a non-200 status and after either caught exception; null tells the
			// caller the upload failed.
			ContentUtil.makeToast(context, "头像上传失败");
			return null;
		}

	}

	/**
	 * 上传图片集合，每个文件单独请求
	 */
	public static List<String> uploadImages(String url, List<File> file, String param, final Context context) {
		List<String> records = new ArrayList<>();
		// An empty list returns null, not an empty list.
		if (file.size() == 0) {
			ContentUtil.makeLog("上传图片", "图片不存在");
			return null;
		} else {
			ContentUtil.makeLog("上传图片", "file大小：" + file);
			// Each file is posted separately with its own client, and only responses with status
			// 200 are added, so records can be shorter than the input: with three files where the
			// second fails, records holds two entries, at indexes 0 and 1.
			for (int i = 0; i < file.size(); i++) {
				HttpClient client = new DefaultHttpClient();
				HttpPost post = new HttpPost(url);
				FileBody bin = new FileBody(file.get(i), "image/jpeg");
				MultipartEntity reqEntity = new MultipartEntity();
				reqEntity.addPart(param, bin);
				post.setEntity(reqEntity);
				HttpResponse response;
				try {
					response = client.execute(post);
					int statusCode = response.getStatusLine().getStatusCode();
					String sResponse = EntityUtils.toString(response.getEntity(), "utf-8");
					if (statusCode == HttpStatus.SC_OK) {
						ContentUtil.makeLog("上传图片", "成功");
						records.add(sResponse);
					}
				} catch (Exception e) {
					ContentUtil.makeToast(context, "头像上传失败");
					e.printStackTrace();
				}
			}
			ContentUtil.makeLog("服务器图片地址", "" + records);
			// Can be an empty list when every upload failed.
			return records;
		}
	}

	/**
	 * 获取http体
	 * 
	 * @param uri
	 * @param params
	 * @param method
	 * @param file 要上传的文件路径
	 * @param context
	 * @return 成功执行返回RespEntity，否则返回null
	 * @throws IOException
	 */
	public static HttpEntity getEntity(String uri, List<NameValuePair> params, int method, ArrayList<String> file,
			Context context) throws IOException {

		HttpParams httpParameters = new BasicHttpParams();
		HttpEntity entity = null;
		// Set the timeout in milliseconds until a connection is established.
		client.getParams().setParameter("http.connection.timeout", 20000);
		// Set the default socket timeout (SO_TIMEOUT) in milliseconds which is the timeout for waiting for data.
		client.getParams().setParameter("http.socket.timeout", 20000);
		HttpUriRequest request = null;
		switch (method) {
		case METHOD_GET:
			// Unlike the three-argument overload, this GET adds the '?' itself and appends values
			// without URL encoding: "list" with a=1 and b=2 gives "list?a=1&b=2".
			StringBuilder sb = new StringBuilder(uri);

			if (params != null && !params.isEmpty()) {
				sb.append('?');
				for (NameValuePair p : params) {
					sb.append(p.getName()).append('=').append(p.getValue()).append('&');
				}

				sb.deleteCharAt(sb.length() - 1);
			}
			ContentUtil.makeLog("GET请求", sb.toString());
			// 生成 get 请求
			request = new HttpGet(sb.toString());
			break;
		case METHOD_POST:
			// 生成 post 请求
			request = new HttpPost(uri);
			// The multipart body, and with it the files, is built only when params is non-empty;
			// with empty params the file list is not read and the POST has no body.
			if (params != null && !params.isEmpty()) {
				ContentUtil.makeLog("HTTP URI", "" + uri);
				ContentUtil.makeLog("HTTP参数", "" + params.toString());

				MultipartEntityBuilder multipartEntityBuilder = MultipartEntityBuilder.create();
				multipartEntityBuilder.setCharset(Charset.forName("UTF-8"));
				ContentType contentType = ContentType.create("text/plain", "UTF-8");
				// Browser-compatible mode, with a boundary made unique per call from the current
				// time in milliseconds.
				multipartEntityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
				String boundary = "-------------" + System.currentTimeMillis();
				multipartEntityBuilder.setBoundary(boundary);
				for (NameValuePair p : params) {
					// Each value becomes its own text/plain UTF-8 part, named by the pair's name.
					StringBody stringBody = new StringBody(p.getValue(), contentType);
					multipartEntityBuilder.addPart(p.getName(), stringBody);
				}
				// The list holds file paths; each file is added under the part name "file[]", and
				// the first missing path ends the call with null before any request is sent.
				for (int i = 0; i < file.size(); i++) {
					File newfile = new File(file.get(i));
					if (!newfile.exists()) {
						if (dialog != null) {
							dialog.dismiss();
						}
						ContentUtil.makeLog("上传图片", "图片不存在");
						return null;
					}
					multipartEntityBuilder.addBinaryBody("file[]", newfile);
					ContentUtil.makeLog("上传图片2", "" + newfile);

				}

				HttpEntity httpEntity = multipartEntityBuilder.build();
				((HttpPost) request).setEntity(httpEntity);
			}
			break;
		}
		// Runs on the shared static client, so cancel can shut down this request's connection
		// manager.
		HttpResponse response = client.execute(request);
		// 200 returns the entity; 300 shows a login-expired toast and returns null; any other
		// status returns null with no message.
		if (response.getStatusLine().getStatusCode() == 200) {
			entity = response.getEntity();
		} else if (response.getStatusLine().getStatusCode() == 300) {
			ContentUtil.makeToast(context, "登录已过期，请重新登录");
		}
		return entity;

	}

	/**
	 * Shuts down the connection manager of whichever client the static field holds now, and puts
	 * a fresh client in its place.
	 */
	public static void cancel() {
		client.getConnectionManager().shutdown();
		client = new DefaultHttpClient();

	}
}
