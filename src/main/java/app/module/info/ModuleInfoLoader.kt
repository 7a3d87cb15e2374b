/*
 * Loads a module's description from the raw resource "<name>_module_info" and maps its JSON onto
 * SEModuleInfo with Gson. load resolves the resource id, readResource reads the text, and parse
 * converts it. Each stage rethrows failures as the module exception types, adding the resource
 * name or id as context.
 */
package app.module.info

import android.content.Context
import android.content.res.Resources
import com.google.gson.Gson
import com.se.module.exception.SEModuleInfoException
import com.se.module.exception.SEModuleInfoFileNotFoundException
import com.se.module.exception.SEModuleInfoFileParsingException
import com.se.module.semodulemanager.parser.model.SEModuleInfo

class ModuleInfoLoader {
    companion object {
        @Throws(SEModuleInfoFileParsingException::class)
        fun parse(jsonString:String):SEModuleInfo{
            try {
                val gson = Gson()
                val parsed = gson.fromJson<SEModuleInfo>(jsonString, SEModuleInfo::class.java)
                // Gson returns null for empty input, so that case yields
                // SEModuleInfo.errorModuleInfo instead of an exception.
                return parsed ?: SEModuleInfo.errorModuleInfo
            } catch (e: Exception){
                throw SEModuleInfoFileParsingException("error during parsing json file","Android Module Manager","", e)
            }
        }

        @Throws(SEModuleInfoFileNotFoundException::class, SEModuleInfoFileParsingException::class)
        fun readResource(context:Context, res:Int): SEModuleInfo {

            try {
                // use closes the reader whether or not reading succeeds.
                return parse(context.resources.openRawResource(res).bufferedReader().use { it.readText() })
            } catch (e: SEModuleInfoFileParsingException) {
                // Rewraps the parse failure so it names the resource, which parse alone cannot
                // know.
                throw SEModuleInfoFileParsingException("error during parsing json file","Android Module Manager",context.resources.getResourceName(res),e)
            } catch (e: Resources.NotFoundException) {
                throw SEModuleInfoFileNotFoundException("file not found as a resource","Android Module Manager","file id $res",e)
            } catch (e: Exception) {
                // Any other failure, such as an I/O error, becomes the general
                // SEModuleInfoException.
                throw SEModuleInfoException("unknown issue during resources parsing","Android Module Manager","file id $res",e)
            }
        }

        @Throws(SEModuleInfoFileNotFoundException::class, SEModuleInfoFileParsingException::class)
        fun load(context: Context, name: String): SEModuleInfo {
            val packageName = context.packageName
            // getIdentifier returns 0 when nothing matches. For example, name "foo" is looked up
            // as raw/foo_module_info in the app's own package.
            val resId = context.resources.getIdentifier(name + "_module_info", "raw", packageName);
            if (resId != 0) {
                return readResource(context, resId)
            } else {
                throw SEModuleInfoFileNotFoundException("file not found as a resource","Android Module Manager","file id ${name}_module_info in ${packageName}",null)
            }
        }
    }
}
