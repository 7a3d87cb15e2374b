/*
 * Publishes values read from a JSON list to both buses, or from the bundled /values.json when no
 * stream is given.
 */
package app.alarm;

import com.welvibex.partner.pdm2json.helper.CdcJsonHelper;
import com.welvibex.pdm.cdc.common.tCdcCommon;

import app.bootstrap.StackManager;

import java.io.InputStream;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValuesLoader {
	
	private static Logger LOG = LoggerFactory.getLogger(ValuesLoader.class);

	public ValuesLoader() {
	}

	public static void publishValues(InputStream stream) {

		if (stream == null)
			stream = ValuesLoader.class.getResourceAsStream("/values.json");

		if (stream != null) {
			
			List<tCdcCommon> list = CdcJsonHelper.json2CdcList(stream);
			
			if(list != null) {
				
				for(tCdcCommon common : list) {
					// Only entries with quality 0 are published. Each one is followed by a 5 ms
					// pause, and an interrupt during the pause is logged without stopping the
					// loop.
					if(common.getQuality() == 0) {
						StackManager.pdmBus.publishCdc(common);
						StackManager.pdmBusSecondary.publishCdc(common);
						try {
							Thread.sleep(5);
						} catch(InterruptedException exc) {
							LOG.error(exc.toString(), exc);
						}
					}
				}
				
			}
			
		}
	}
}
