package com.zentario.remoteservice.webservice;

import java.net.MalformedURLException;

import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.conf.DButil;
import org.apache.log4j.Logger;

import com.caucho.hessian.client.HessianProxyFactory;
import com.caucho.hessian.io.AbstractDeserializer;
import com.caucho.hessian.io.AbstractHessianInput;
import com.caucho.hessian.io.AbstractHessianOutput;
import com.caucho.hessian.io.AbstractSerializer;
import com.caucho.hessian.io.AbstractSerializerFactory;
import com.caucho.hessian.io.Deserializer;
import com.caucho.hessian.io.HessianProtocolException;
import com.caucho.hessian.io.Serializer;

/**
 * Hessian client of an outside platform server: {@code new CCWSCaller(url).getSvcMan()} is a
 * {@link CCWService} proxy calling the server at that address.
 */
public class CCWSCaller {

	private static final Logger logger = Logger.getLogger(CCWSCaller.class);

	private final String url;

	public CCWSCaller(String url) {
		this.url = url;
	}

	/**
	 * The service proxy. An address that is not a URL throws IllegalArgumentException; a server
	 * that cannot be reached fails on the first call.
	 */
	public CCWService getSvcMan() {
		HessianProxyFactory factory = new HessianProxyFactory();
		factory.getSerializerFactory().addFactory(new ContextSerializerFactory());
		try {
			return (CCWService) factory.create(CCWService.class, url, CCWService.class.getClassLoader());
		} catch (MalformedURLException e) {
			logger.error("bad service address: " + url);
			throw new IllegalArgumentException("bad service address: " + url, e);
		}
	}

	/**
	 * Sends a Cayenne {@link DataContext} as the name of its data domain (the database index) and
	 * reopens it on the receiving side through {@link DButil#getUserContext(String)}, the way a
	 * serialized DataContext reattaches to its domain. Servers add it to their serializer factory.
	 */
	public static class ContextSerializerFactory extends AbstractSerializerFactory {

		@Override
		public Serializer getSerializer(Class cl) throws HessianProtocolException {
			if (DataContext.class.isAssignableFrom(cl)) {
				return new AbstractSerializer() {
					@Override
					public void writeObject(Object obj, AbstractHessianOutput out) throws java.io.IOException {
						DataContext context = (DataContext) obj;
						out.writeString(context.getParentDataDomain() == null ? null
								: context.getParentDataDomain().getName());
					}
				};
			}
			return null;
		}

		@Override
		public Deserializer getDeserializer(Class cl) throws HessianProtocolException {
			if (DataContext.class.isAssignableFrom(cl)) {
				return new AbstractDeserializer() {
					@Override
					public Class getType() {
						return DataContext.class;
					}

					@Override
					public Object readObject(AbstractHessianInput in) throws java.io.IOException {
						String domain = in.readString();
						return domain == null ? null : DButil.getUserContext(domain);
					}
				};
			}
			return null;
		}
	}
}
