package odysseus.constraints;

import java.util.HashMap;

/** Hashtabelle, die für eine Zielfunktion oder für einen Constraint die im Augenblick betrachtet wird, die Koeffizienten zu den enthaltenen Variablen hält
Es werden Strings mit Variablennamen als KEy verwendet
!!Die Strings mit Variablen Namen müssen sich in einer bestimmten für die Benutzung von diese Hashtabelle notwenigen Syntax befinden. 
 Die Variablennamen können mit "+" oder "-" beginnen, der Koeffizient steht rechts des "*"
z.B.: "-x(i,j)*1"
*/

public class OdysseusVariableHashMap extends HashMap<String, Double>
{
   /**
    * Sign comes from the variable part and the coefficient from the text after the first "*".
    * "-x*2" gives -2, "x" gives 1, "-x" gives -1, and "5" gives 5.
    */
   private double getVariableValue(String Variable)
   {
	// Erwartet eine bestimmte Syntax des Strings s. o.
	String [] var = Variable.split("\\*");
	if(var.length  == 1)
	{
	   // kein "*" enthalten
	   try
	   {
	      // absoluter Wert
	      return Double.valueOf(var[0]);
	   }
	   catch(Exception e)
	   {
	      // Variable ohne Koeffizient
	      if(var[0].startsWith("-"))
	         return -1;
	      else
	         return 1;
	   }	   
	}
	else
	{
	   // Variable steht links des ersten "*", Koeffizient rechts davon; das Vorzeichen steht vor der Variable
	   if(var[0].startsWith("-"))
	   {
	      return -1*Double.valueOf(var[1]);	    	   	 
	   }
	   else
	   {
	      return Double.valueOf(var[1]);	    
	   }
	}
   }
	
   private String getVariableName(String Variable)
   {
	// Erwartet eine bestimmte Syntax des Strings s. o.
	String [] var = Variable.split("\\*");
	// es handelt sich nur um einen Summanden
	if(var.length == 1)
	{
	   // A plain number has no variable, so it returns null and constants add up under the null
	   // key.
	   try
	   {
	      Double.valueOf(var[0]);
	      // keine Variable - absoluter Wert
	      return null;
	   }
	   catch(Exception e)
	   {  }
	}

	// Drops one leading '-', '+' or '|' so that "+x" and "-x" share the key "x".
	return var[0].replaceFirst("^[-|\\+]", "");
	
   }
   
   public void putVariable(String variable)
   {   
	String varname = getVariableName(variable);
	double value = getVariableValue(variable);
        this.put(varname, value);
   }
   
   /**
    * Adds the term with the opposite sign, for terms taken from the other side.
    */
   public void putNegativeVariable(String variable)
   {
	String varname = getVariableName(variable);
	double value = getVariableValue(variable);
        this.put(varname, -1*value);
   }
   
   /**
    * Adds to an existing coefficient instead of replacing it. "x*2" followed by "-x*3" leaves x at
    * -1. Returns the previous sum, or null.
    */
   @Override public Double put(String key, Double value)
   {
       // addiert die vorzeichenbehafteten Variablen Koeffizienten
       Double old = null;
       if(this.containsKey(key) && (this.get(key) != null))
       {
          old = this.get(key);
          super.put(key, old+value);
       }
       else
          super.put(key, value);
       
       return old;      
   }  
    
}
