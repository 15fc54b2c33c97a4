/*
 * Holds the quiz answers as one ordered array of lowercase strings, where an answer's index is its
 * position in the whole game. MainActivity reads only the count, to size its grid in blocks of 20,
 * while getLevel looks up a single answer by index.
 */
package com.priberio.drj.shadowquiz;

public class LevelStore {
    /**
     * Order matters: inserting, removing or reordering entries changes which answers fall into
     * which block of 20 and, through getTotalLevels, how many grid cells the selection screen
     * builds.
     */
    String[] questions={"superman","twitter","catwoman","nike","woody","fila","reebok","cindrella","bettyboop","harrypotter","beavis","nick","mario","cocacola","lifeofpi","tom","kodak","redbull","mcdonalds","lisa","pacman","shrek","rambo","word","spiderman","nestle","fiona","kappa","wolverine","jamesbond","alex","windows","lacoste","drhouse","ferrari","forrestgump","leela","timberland","naruto","megamind","adidas","porkypig","rss","hulk","donatello","captainhook","puma","amd","lasvegas","tarzan","smart","liberty","flash","kelloggs","unicorn","bender","yahoo","timon","thor","homer","skoda","hellboy","adobe","target","opel","ironman","goofy","android","ireland","batman","kyle","jerry","dreamworks","england","dropbox","yosemitesam","bluetooth","dominos","tajmahal","blackberry","walkman","flipper","godzilla","playboy","nbc","berlin","scoobydoo","nba","gollum","quasimodo","cyclops","droopy","excel","yelp","oliveoyl","angel","stitch","dolby","kermit","wifi","mowgli","sasuke","avengers","umbro","unicef","starbucks","ben10","usa","monster","swarovski","lotto","mickeymouse","tweety","hellokitty","bambi","daewoo","maps","vodafone","jeep","france","olympics","paramount","sulley","dumbo","bluto","laracroft","kungfupanda","xena","pikachu","dracula","mulan","johnnybravo","lassie","lotr","titanic","dove","seattle","peterpan","goodyear","et","spotify","jaguar","tigerwoods","ariel","darthvader","akatsuki","zorro","yoda","quicktime","leonardo","morpheus","atp","incredible","barney","startrek","robinhood","deedee","rocky","donaldduck","waldo","bruto","bugsbunny","lego","hansolo","paris","asics","wonderwoman","merida","london","neo","sydney","minion","cartman","pocahontas","manny","twilight","booboo","melman","butthead","elmerfudd","aladdin","pluto","betty","gloria","sonic","wileecoyote","jacksparrow","pinkpanther","spock","alf","pinocchio","simba","swampy","athens","mexico","edward","mike","marty","napster","alice","tdk","moscow","baloo","marge","spongebob","pumbaa","copenhagen","roadrunner","casper","istanbul","professorx","oscar","egypt","gandalf","italy","texaco","guinness","avatar","daffyduck","chipanddale","grinch","kualalumpur","genie","sherlock","songoku","google","yogi","rio","nemo","raphael","dexter","tintin","ratatouille","snoopy","obelix","charlie","bart","themask","kingkong","fred","washington","kenny","hercules","tinkerbell","tesla","rome","lucasarts","japan","sid","armani","garfield","walle","china","scrat","popeye","smurf","chewbacca","shinchan","pisa","australia","atari","alvin","shaggy","cars","netherlands","mightymouse","asterix","topcat","taz","snowwhite","santaclaus","aceventura","swatch"};
    /**
     * Here level is an answer index, not a grid cell; it returns a two-element array holding that
     * same answer in both slots, and an index outside 0 to getTotalLevels()-1 throws
     * ArrayIndexOutOfBoundsException.
     */
    public String[] getLevel(int level)
    {
        return new String[]{questions[level],questions[level]};
    }
    /**
     * Counts individual answers, not grid cells; MainActivity divides this by 20 and adds one to
     * get the number of cells.
     */
    public int getTotalLevels()
    {
        return questions.length;
    }
}
