package validate.pattern;

public class NamePatternMatcher {
    // Accepts names containing "GartaRia" or ending with "_" followed by five hex digits
    public static String namePattern = "(.*IoTize.*)|(.*_([0-9A-Fa-f]){5}$)";
    public static boolean isValidName(String name){
        if(name == null || name.isEmpty()){
            return false;
        }
        return name.matches(namePattern);
    }
}
