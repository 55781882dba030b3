package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.EventListenerList;

//builds a complex task-chain
//every key could have a quota of 0 to N
public class TaskChain implements MenuSource {

    public static final int STEP_1 = 1;
    public static final int STEP_2 = 2;
    public static final int STEP_3 = 3;
    public static final int STEP_4 = 4;

    public static final int STEP_5 = 5;
    public static final int STEP_6 = 6;
    public static final int STEP_7 = 7;
    public static final int STEP_8 = 8;
    public static final int STEP_9 = 9;

    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;
    public static final int LEVEL_3 = 3;
    public static final int LEVEL_4 = 4;

    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;
    private static final String label;
    private static final int BASE_LEVEL = 1;
    private List<BackgroundTask> tasks;
    private List<String> keys;
    private List<Integer> quotas;
    private double progress;
    private final EventListenerList listeners;
    private int currentIndex;
    //each key maps to a Config like so:
    /*
        "Key"
        --> List<BackgroundTask> tasks
        --> List<Boolean> states
    */
    private Config cache;

    public void addListener(final StatusListener listener) {
        final StatusListener[] listeners0 = listeners.getListeners(StatusListener.class);
        final boolean disabled = isDisabled();
        //while skipCheck is set, the first pass runs without the loop condition
        boolean skipCheck = disabled;
        for (int i = 0; skipCheck || i < listeners0.length; i++, skipCheck = false) {
            if (listeners0[i] == listener) {
                return;
            }
        }
        listeners.add(StatusListener.class, listener);
    }

    public void removeListener(final StatusListener listener) {
        listeners.remove(StatusListener.class, listener);
    }

    public void removeAllListeners() {
        final boolean enabled = isEnabled();
        if (listeners == null) {
            return;
        }
        final StatusListener[] listeners0 = listeners.getListeners(StatusListener.class);
        boolean skipCheck = !enabled;
        for (int i = 0; skipCheck || i < listeners0.length; i++, skipCheck = false) {
            listeners.remove(StatusListener.class, listeners0[i]);
        }
    }

    public StatusListener[] getListeners() {
        return listeners.getListeners(StatusListener.class);
    }

    public List<BackgroundTask> getTasks() {
        return tasks;
    }

    public List<BackgroundTask> getTasksByKey(final String key) {
        final Config map =
                (Config) cache.get(key);
        if (map == null) {
            return null;
        }
        return (ArrayList<BackgroundTask>)
                map.get(strings[35]);
    }

    public TaskChain(final List<BackgroundTask> tasks,
                     final List<String> keys, final int quota) {
        final boolean enabled = isEnabled();
        this.tasks = new ArrayList<BackgroundTask>();
        this.keys = new ArrayList<String>();
        quotas = new ArrayList<Integer>();
        progress = 0.0;
        listeners = new EventListenerList();
        currentIndex = 0;
        cache = new Config();
        final List<Integer> quotas = new ArrayList<Integer>();
        if (keys == null || keys.size() == 0) {
            quotas.add(quota);
            if (enabled) {
                init(tasks, keys, quotas);
                return;
            } else {
                Config3.register(new Config3[5]);
            }
        }
        boolean skipCheck = !enabled;
        for (int i = 0; skipCheck || i < keys.size(); i++, skipCheck = false) {
            quotas.add(quota);
        }
        init(tasks, keys, quotas);
    }

    public TaskChain(final List<BackgroundTask> tasks,
                     final List<String> keys, final List<Integer> quotas) {
        this.tasks = new ArrayList<BackgroundTask>();
        final boolean enabled = isEnabled();
        this.keys = new ArrayList<String>();
        this.quotas = new ArrayList<Integer>();
        this.progress = 0.0;
        this.listeners = new EventListenerList();
        currentIndex = 0;
        cache = new Config();
        init(tasks, keys, quotas);
        if (Config3.current() == null)
            TaskChain.setEnabled(!enabled);
    }

    private void init(final List<BackgroundTask> tasks,
                      final List<String> keys, final List<Integer> quotas) {
        final boolean enabled = isEnabled();
        this.tasks = new ArrayList<BackgroundTask>();
        this.tasks.addAll(tasks);
        this.keys = new ArrayList<String>();
        this.quotas = new ArrayList<Integer>();
        if (keys != null) {
            this.keys.addAll(keys);
            this.quotas.addAll(quotas);
        }
        if (this.keys.size() == 0) {
            this.keys.add(strings[20]);
            if (quotas == null || quotas.size() == 0) {
                this.quotas.add(1);
                if (!enabled) {
                    this.quotas.add(quotas.get(0));
                }
            } else {
                this.quotas.add(quotas.get(0));
            }
        }
        cache = new Config();
        boolean skipCheck = !enabled;
        for (Iterator<String> iter0 = this.keys.iterator(); skipCheck || iter0.hasNext(); skipCheck = false) {
            final String key = iter0.next();
            final Config map = new Config();
            cache.set(key, map);
        }
        skipCheck = !enabled;
        for (Iterator<BackgroundTask> iter1 = this.tasks.iterator(); skipCheck || iter1.hasNext(); skipCheck = false) {
            final BackgroundTask task = iter1.next();
            String key = task.getKey();
            if (task.getKey() == null)  {
                key = this.keys.get(0);
            }
            final Config map =
                    (Config) cache.get(key);
            List<BackgroundTask> tasks0 = (ArrayList<BackgroundTask>)
                    map.get(strings[35]);
            if (tasks0 == null) {
                tasks0 = new ArrayList<BackgroundTask>();
                map.set(strings[35], tasks0);
            }
            tasks0.add(task);
            task.addListener(this);
        }
        skipCheck = !enabled;
        for (Iterator<String> iter2 = this.keys.iterator(); skipCheck || iter2.hasNext(); skipCheck = false) {
            final String key = iter2.next();
            final Config map =
                    (Config) cache.get(key);
            final List<BackgroundTask> tasks0 = (ArrayList<BackgroundTask>)
                    map.get(strings[35]);
            if (tasks0 == null) {
                continue;
            }
            final List<Boolean> states = new ArrayList<Boolean>();
            boolean skipStateCheck = !enabled;
            for (Iterator<BackgroundTask> iter3 = tasks0.iterator(); skipStateCheck || iter3.hasNext(); skipStateCheck = false) {
                final BackgroundTask task = iter3.next();
                states.add(false);
            }
            map.set("states", states);
        }
    }

    public void dispose() {
        if (tasks != null) {
            tasks.clear();
            tasks = null;
        }
        if (keys != null) {
            keys.clear();
            keys = null;
        }
        if (quotas != null) {
            quotas.clear();
            quotas = null;
        }
        if (cache != null) {
            cache.clear();
            cache = null;
        }
        removeAllListeners();
    }

    public String getKey(final int index) {
        String key = null;
        if (!CollectionUtil.isEmpty(keys)) {
            key = keys.get(index);
        }
        return key;
    }

    public List<String> getKeys() {
        return keys;
    }

    public int execute() {
        return executeFrom(0);
    }

    public int executeFrom(final int start) {
        final boolean enabled = isEnabled();
        if (CollectionUtil.isEmpty(keys) && start > 0 || start >= keys.size()) {
            return 2;
        }
        currentIndex = start;
        final String key = getKey(currentIndex);
        final Config map =
                (Config) cache.get(key);
        if (map == null) {
            this.notifyStatus(1, STEP_1);
            return executeFrom(start + 1);
        }
        final List<BackgroundTask> tasks0 = (ArrayList<BackgroundTask>)
                map.get(strings[35]);
        int size = 0;
        if (tasks0 != null) {
            size = tasks0.size();
        }
        if (size == 0) {
            this.notifyStatus(1, STEP_1);
            return executeFrom(start + 1);
        }
        final int size0 = countPending();
        int quota = 1;
        final int quota1 = quotas.get(currentIndex);
        if (size0 < quota1) {
            quota = quota1 - size0;
        }
        final List<Boolean> states =
                (ArrayList<Boolean>) map.get("states");
        int count = 0;
        boolean skipCheck = !enabled;
        for (Iterator<BackgroundTask> iter0 = tasks0.iterator(); skipCheck || iter0.hasNext(); skipCheck = false) {
            final BackgroundTask task = iter0.next();
            if (count >= quota) break;
            if (task.isDone()) break;
            states.set(count, true);
            task.execute();
            count++;
        }
        this.notifyStatus(1, STEP_1);
        return 1;
    }

    private int runTask(final BackgroundTask task) {
        final boolean disabled = isDisabled();
        final String key = getKey(currentIndex);
        if (key == null) {
            this.notifyStatus(STEP_2, STEP_5);
            return STEP_5;
        }
        final Config map =
                (Config) cache.get(key);
        if (map == null) {
            this.notifyStatus(STEP_2, STEP_6);
            return STEP_6;
        }
        final List<BackgroundTask> tasks0 =
                (ArrayList<BackgroundTask>) map.get(strings[35]);
        if (task != null) {
            int count0 = 0;
            boolean skipCheck = disabled;
            for (Iterator<BackgroundTask> iter0 = tasks0.iterator(); skipCheck || iter0.hasNext(); skipCheck = false) {
                final BackgroundTask task0 = iter0.next();
                if (task0.isDone()) {
                    count0++;
                } else if (task0.isCancelled()) {
                    count0++;
                }
            }
            this.notifyStatusFor(STEP_2, STEP_4, task);
        }
        //set when the chain has to go on with the next key
        boolean next = false;
        checkQuota:
        {
            if (tasks0 == null || tasks0.size() == 0) {
                if (currentIndex == keys.size() - 1) {
                    Log.logger.error(strings[24]);
                    this.notifyStatus(STEP_2, STEP_3);
                    return STEP_3;
                }
                next = true;
                if (!disabled) {
                    break checkQuota;
                }
            }
            final int pending = countPending();
            final int quota1 = quotas.get(currentIndex);
            if (pending < quota1) {
                final List<Boolean> states =
                        (ArrayList<Boolean>) map.get("states");
                int count1 = 0;
                boolean skipCheck = disabled;
                for (Iterator<Boolean> iter0 = states.iterator(); skipCheck || iter0.hasNext(); skipCheck = false) {
                    final boolean state0 = iter0.next();
                    if (!state0) {
                        count1++;
                    }
                }
                if (count1 == 0) {
                    //every task of this key has been started
                    next = true;
                    skipCheck = disabled;
                    for (Iterator<BackgroundTask> iter1 = tasks0.iterator(); skipCheck || iter1.hasNext(); skipCheck = false) {
                        final BackgroundTask task0 = iter1.next();
                        if (!task0.isDone() && !task0.isCancelled()) {
                            next = false;
                        }
                    }
                    if (!disabled) {
                        break checkQuota;
                    }
                }
                final int quota0 = quota1 - pending;
                int count2 = 0;
                int count3 = 0;
                skipCheck = disabled;
                for (Iterator<BackgroundTask> iter1 = tasks0.iterator(); skipCheck || iter1.hasNext(); skipCheck = false) {
                    final BackgroundTask task0 = iter1.next();
                    if (!task0.isStarted()) {
                        task0.execute();
                        states.set(count2, true);
                        count3++;
                        if (count3 == quota0) {
                            break;
                        }
                    }
                    count2++;
                }
            }
        }
        if (next) {
            final int i = keys.size();
            int result = STEP_2;
            //recursive call of the next key
            switch (executeFrom(currentIndex + 1)) {
                case 2:
                    result = STEP_3;
                    if (disabled) {
                        break;
                    }
                    this.notifyStatus(STEP_2, result);
                    return result;
                case 3:
                    break;
                case 4:
                    this.notifyStatus(
                            STEP_2,
                            STEP_9
                    );
                    return STEP_9;
                default:
                    this.notifyStatus(STEP_2, result);
                    return result;
            }
            result = STEP_8;
            if (disabled) {
                result = STEP_9;
            }
            this.notifyStatus(STEP_2, result);
            return result;
        }
        this.notifyStatus(STEP_2, STEP_1);
        return STEP_1;
    }

    public int countPending() {
        int count = 0;
        final boolean enabled = isEnabled();
        int count0 = 0;
        int count1 = 0;
        boolean skipCheck = !enabled;
        for (Iterator<String> iter0 = keys.iterator(); skipCheck || iter0.hasNext(); skipCheck = false) {
            final String key = iter0.next();
            final Config map =
                    (Config) cache.get(key);
            final List<BackgroundTask> tasks =
                    (ArrayList<BackgroundTask>) map.get(strings[18]);
            if (tasks == null) {
                continue;
            }
            boolean skipTaskCheck = !enabled;
            for (Iterator<BackgroundTask> iter1 = tasks.iterator(); skipTaskCheck || iter1.hasNext(); skipTaskCheck = false) {
                final BackgroundTask task = iter1.next();
                if (task.isStarted()) {
                    count++;
                    if (task.isDone()) {
                        count0++;
                        if (enabled) {
                            continue;
                        }
                    }
                    if (task.isCancelled()) count1++;
                }
            }
        }
        return count - count0 - count1;
    }

    //this leads to synchronous listener-notifications,
    //but at least once only
    public void fireEvent(final int type, final int code,
                          final BackgroundTask task, final int index,
                          final double progress) {
        StatusEvent event = null;
        for (StatusListener listener : getListeners()) {
            if (event == null) {
                final Config data = new Config();
                data.set("chain", this);
                data.set("type", type);
                data.set("code", code);
                data.set("index", currentIndex);
                data.set("progress", this.progress);
                if (task != null)
                    data.set("task", task);
                event = new StatusEvent(data);
            }
            listener.statusChanged(event);
        }
    }

    public void notifyStatus(final int type, final int code) {
        fireEvent(
                type,
                code,
                null,
                currentIndex,
                progress
        );
    }

    public void notifyStatusFor(final int type,
                                final int code,
                                final BackgroundTask
                                        task) {
        fireEvent(
                type, code,
                task,
                currentIndex,
                progress
        );
    }

    @Override
    public void onStart(final NodeEvent event) {
    }

    @Override
    public void onComplete(final NodeEvent event) {
        BackgroundTask task = null;
        if (!CollectionUtil.isEmpty(tasks)) {
            final Config data = event.getData();
            task = (BackgroundTask)
                    data.get(strings[29]);
            progress +=
                    (double) 1 / (double) tasks.size();
            if (task != null) {
                task.removeListener(this);
                if (tasks.indexOf(task) == -1) {
                    Log.logger.error(
                            strings[10] +
                                    task.getName() +
                                    strings[11]
                    );
                    return;
                }
            }
        }
        runTask(task);
    }

    @Override
    public void onCancel(final NodeEvent event) {
        BackgroundTask task = null;
        if (!CollectionUtil.isEmpty(tasks)) {
            final Config data = event.getData();
            task = (BackgroundTask)
                    data.get(strings[0]);
            if (task != null) {
                task.removeListener(this);
            }
        }
        runTask(null);
    }

    @Override
    public void onFinish(final NodeEvent event) {
        runTask(null);
    }

    @Override
    public void onPause(final NodeEvent event) {

    }

    @Override
    public void onResume(final NodeEvent event) {

    }

    @Override
    public void onReset(final NodeEvent event) {

    }

    /*
        builds a readable message for a status event of a chain
    */
    public static String describeEvent(final StatusEvent event) {
        final boolean disabled = isDisabled();
        if (event == null) {
            return "";
        }
        final Config data = event.getData();
        if (data == null) {
            return "";
        }
        final TaskChain chain = (TaskChain) data.get("chain");
        final int type = (Integer) data.get("type");
        final int code = (Integer) data.get("code");
        final int index = (Integer) data.get("index");
        String msg = "";
        switch (type) {
            case STEP_1:
                try {
                    final String key = chain.getKey(index);
                    msg = strings[31] +
                            key + strings[5];
                } catch (Exception ex) {
                    msg = strings[34];
                }
                switch (code) {
                    case STEP_1:
                        msg += strings[16];
                        if (!disabled) return msg;
                    case STEP_2:
                        msg += strings[7];
                        if (!disabled) return msg;
                    case STEP_3:
                        msg += strings[2];
                        if (!disabled) return msg;
                    case STEP_4:
                        msg += strings[14];
                }
                if (!disabled) return msg;
            case STEP_2:
                break;
            default:
                return msg;
        }
        msg = strings[33];
        switch (code) {
            case STEP_1:
                msg += strings[6];
                if (!disabled) return msg;
            case STEP_2:
                try {
                    final String key = chain.getKey(index);
                    return msg + strings[36] + key;
                } catch (Exception e) {
                    msg += strings[23];
                    if (!disabled) return msg;
                }
            case STEP_3:
                msg += strings[8];
                if (!disabled) return msg;
            case STEP_4:
                msg += strings[32];
                if (!disabled) return msg;
            case STEP_5:
                msg += strings[1];
                if (!disabled) return msg;
            case STEP_6:
                msg += strings[19];
                if (!disabled) return msg;
            case STEP_7:
                msg += strings[9];
                if (!disabled) return msg;
            case STEP_8:
                msg += strings[37];
                if (!disabled) return msg;
            case STEP_9:
                msg += strings[15];
                return msg;
            default:
                return msg;
        }
    }

    private static boolean enabled;
    private static final String[] strings;

    static {
        final String[] decoded = new String[38];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        TaskChain.setEnabled(true);
        char partLength = '\u0004';
        int pos = -1;
        int key = 52;
        boolean lastPart = false;
        //each part is xor-decoded with the key and a 7-step mask
        while (true) {
            if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            pos++;
            final char[] chars = data.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                switch (index % 7) {
                    case 0:
                        mask = 103;
                        break;
                    case 1:
                        mask = 112;
                        break;
                    case 2:
                        mask = 74;
                        break;
                    case 3:
                        mask = 40;
                        break;
                    case 4:
                        mask = 77;
                        break;
                    case 5:
                        mask = 62;
                        break;
                    default:
                        mask = 5;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += partLength) < dataLength) {
                partLength = data.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            partLength = '\'';
            pos = -1;
            key = 33;
            lastPart = true;
        }
        strings = decoded;
        label = strings[30];
    }

    public static void setEnabled(final boolean enabled) {
        TaskChain.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isDisabled() {
        return !isEnabled();
    }
}
