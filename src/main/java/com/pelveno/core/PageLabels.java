package com.pelveno.core;

import com.b.a.a.error.AppException;
import java.util.Iterator;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

/**
 * 计算文档各页的页面标签（PageLabels）
 */
public final class PageLabels {

    private String [] errorMessages = {"[PL0] There is no PageLabels Dictionary",//PL0 - No PageLabels Dictionary
            "[PL1] PageLabels size is not equal to num of pages",//PL1 - size of PageLabels != NumOfPages
            "[PL2] The value associated \"/St\" key is not integer",//PL2 - "/St" value is not integer
            "[PL3] The value associated \"/S\" key is invalid"};//PL3 - Invalid "/S" value

    private PdfDictionary catalog=null;
    private NumberTree numberTree=null;
    private TreeMap labelTree=null;
    private Vector letters=null;
    private TreeMap romanNumerals=null;
    private NavigableMap descendingRomanNumerals=null;

    public Vector labels=null;
    public int pageCount;

    public PageLabels(){;}

    /**
     * Computes one label per page from the catalog's page-label number tree. On any AppException
     * the labels fall back to decimal numbers and the message is logged at position -1.
     */
    public PageLabels(DocumentCatalog catalog){
        this.catalog=catalog.pageLabels;

        pageCount = catalog.pageCache.size();

        initLetters();

        romanNumerals=new TreeMap();
        // basic numerals
        romanNumerals.put(1, "I");
        romanNumerals.put(4, "IV");
        romanNumerals.put(5, "V");
        romanNumerals.put(9, "IX");
        romanNumerals.put(10, "X");
        romanNumerals.put(40, "XL" );
        romanNumerals.put(50, "L");
        romanNumerals.put(90, "XC");
        romanNumerals.put(100, "C");
        romanNumerals.put(400, "CD");
        romanNumerals.put(500, "D");
        romanNumerals.put(900, "CM");
        romanNumerals.put(1000, "M");
        // The pseudo-numerals F and E let toRoman reach 39999.
        romanNumerals.put(4000, "MF");         //F is pseudo-numeral for 5000

        // extended numerals
        romanNumerals.put(5000, "F");          //F is pseudo-numeral for 5-thousand
        romanNumerals.put(9000, "ME");         //E is pseudo-numeral for 10000
        romanNumerals.put(10000, "E");         //E is pseudo-numeral for 10-thousand

        // toRoman walks the values from largest to smallest.
        descendingRomanNumerals=romanNumerals.descendingMap();

        labels = new Vector(pageCount);

        try {
            if(this.catalog==null){
                throw new AppException(errorMessages[0]);
            }

            numberTree=new NumberTree(this.catalog);

            labelTree = numberTree.entries;

            buildLabelRanges();

            // Every page must have received exactly one label.
            if(pageCount!=labels.size()){
                throw new AppException(errorMessages[1]);
            }
        } catch (AppException e) {
            labels.clear();
            addDefaultLabels();
            ErrorLog.report(-1, e.getMessage());
        }
    }
    /**
     * Fill the next 'range' of Integer objects with label String
     * for the range [startRange, endRange).
     *
     * Strings are stored in the field 'labels'.
     *
     * startRange is inclusive, and endRange is exclusive.
     *
     * If the "/St" value is not a number, throw AppException
     */
    private void fillLabels(PdfDictionary currDic,int startRange,int endRange) throws AppException {
        Object entry=null;
        String prefix="";
        String label="";
        int startNum;

        entry=currDic.getResolved("/St");
        if(!(entry instanceof Number)){
            throw new AppException(errorMessages[2]);
        }else{
            startNum=((Number) entry).intValue();
        }

        entry=currDic.getResolved("/P");
        if(entry instanceof PdfString){
            prefix=((PdfString) entry).value;
        }

        // The range is clamped to the pages that exist. Labels are inserted by index, so ranges
        // must arrive in order with no gap before firstIndex.
        int firstIndex=Math.max(startRange,0);
        int lastIndex=Math.min(endRange,pageCount);
        if(firstIndex>labels.size()){
            throw new AppException(errorMessages[1]);
        }
        for(int i=firstIndex;i<lastIndex;i++){
            // With /P (A-), /S /r and /St 3 the labels are A-iii, then A-iv. A missing or non-name
            // /S yields the prefix alone; an unknown style yields decimal.
            label=label+prefix;
            entry=currDic.getResolved("/S");
            if(entry instanceof String){
                String opt=(String)entry;
                if(opt.equals("/D")){
                    label=label+Integer.toString(startNum);
                }else if(opt.equals("/r")){
                    label=label+toRoman(startNum).toLowerCase();
                }else if(opt.equals("/R")){
                    label=label+toRoman(startNum);
                }else if(opt.equals("/aa")){
                    label=label+toAlphabetic(startNum).toLowerCase();
                }else if(opt.equals("/AA")){
                    label=label+toAlphabetic(startNum);
                }else{
                    label=label+Integer.toString(startNum);
                }
            }
            // An empty label is stored as a single space.
            if(label.equals("")){
                label=" ";
            }
            labels.add(i,label);
            label="";
            startNum++;
        }
    }
    /**
     * Convert the number to its Alphabetic form.
     *
     * If the number is not positive, return numeric
     * strings.
     */
    private String toAlphabetic(int number){
        String result="";
        if (number <= 0){
            result = Integer.toString(number);
        }else{
            //no negatives
            Vector digits=new Vector(10, 10);
            int mod = 0;

            // Bijective base 26: digits run 1..26, so a zero remainder borrows one from the
            // quotient. 27 gives AA, 52 gives AZ and 702 gives ZZ.
            while (number > 26){
                mod = number % 26;
                number = number / 26;
                if ((mod % 26 == 0)) {  // z,zz,zzz
                    number--;
                    mod = 26 + mod;
                }
                digits.addElement(mod);

            }
            digits.addElement(number);  // <=26, no remainder

            for (int i = digits.size()-1; i >= 0; i--) {
                result = result + (String)letters.get((Integer)digits.get(i));
            }
        }
        return result;
    }
    /**
     * Convert the number to its Roman form.
     *
     * If the number is not positive, or too large,
     * return numeric Strings.
     */
    private String toRoman(int number){
        String result="";

        if(number>0 && number<=39999){
            Set set=descendingRomanNumerals.entrySet();
            Iterator it=set.iterator();
            Map.Entry me;
            int key;
            String value;
            while(it.hasNext()){
                me=(Map.Entry)it.next();
                key=(Integer)me.getKey();
                value=(String)me.getValue();
                // Greedy subtraction: 1994 gives MCMXCIV and 39999 gives EEEMECMXCIX.
                while (number >= key) {
                    result=result+value;
                    number=number-key;
                }
            }
        }else{
            result = Integer.toString(number);
        }

        return result;
    }
    /**
     * Set the next block of Integers represent
     * the page range which the labels represent.
     *
     * @throws AppException
     */
    private void buildLabelRanges() throws AppException{
        // An empty tree counts as a size mismatch and triggers the decimal fallback.
        int labelTreeSize=labelTree.size();
        if(labelTreeSize==0){
            throw new AppException(errorMessages[1]);
        }
        Vector boundaries=new Vector(labelTreeSize+1);
        int currentBoundary=0;
        PdfDictionary currDic;
        //get the range within PageLabels
        Set entries=labelTree.entrySet();
        Iterator it=entries.iterator();
        while(it.hasNext()){
            entries=labelTree.entrySet();
            Map.Entry me=(Map.Entry)it.next();
            currentBoundary=(Integer)me.getKey();
            boundaries.add(currentBoundary);
        }
        //address case for last page in PageLabels
        boundaries.add(pageCount);

        // The first range always starts at page 0, whatever the first key. Keys 0 and 4 with 10
        // pages give [0,4) and [4,10).
        currentBoundary=0;//first Integer boundary/range
        int nextBoundary=(Integer)boundaries.get(1);
        it=entries.iterator();

        int i=1;
        while(it.hasNext()){
            currDic=(PdfDictionary)((Map.Entry)it.next()).getValue();
            fillLabels(currDic,currentBoundary,nextBoundary);
            if(labelTreeSize>i){
                currentBoundary=nextBoundary;
                nextBoundary=(Integer)boundaries.get(i+1);

            }else{
                currentBoundary=(Integer)boundaries.get(i-1);
            }
            i++;
        }
    }
    /**
     * Initialize the Alphabetic letter table
     */
    private void initLetters(){
        // Index 0 is a placeholder, so indexes 1..26 map to A..Z.
        letters=new Vector(27);
        letters.add("0");
        for (int i = 0; i < 26; i++) {
            letters.add(Character.toString( (char) (i + 65) ));
        }
    }
    /**
     * Populate the PageLabels using the default
     * label of Decimal Arabic Numerals
     */
    private void addDefaultLabels(){
        // Labels are 1-based: page index 0 is labelled 1.
        for(int i=0;i<pageCount;i++){
            labels.add(Integer.toString(i+1));
        }
    }
}
