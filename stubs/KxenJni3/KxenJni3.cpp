// Stand-in for the native engine library KxenJni3 (not part of this project): a plain engine behind
// the n_ methods of com.cynotix.KxModelJni, with no statistics or learning beyond counts and means.
#include <jni.h>
#include <sys/wait.h>
#include <algorithm>
#include <atomic>
#include <cstdarg>
#include <cstdio>
#include <cstdlib>
#include <cstring>
#include <ctime>
#include <filesystem>
#include <fstream>
#include <map>
#include <mutex>
#include <string>
#include <thread>
#include <vector>

namespace fs = std::filesystem;
thread_local static std::error_code ec;  // file system calls report here instead of throwing
using std::string;
using std::to_string;
typedef std::vector<string> Strs;
typedef std::vector<std::pair<string, string>> KVs;

// ---------------------------------------------------------------- return codes
enum { OK, E_CLASS, E_NOTFOUND, E_STATE, E_IO, E_STOPPED, E_ARG, E_CANCEL };
static const char *ERRS[] = {"OK", "unknown class", "not found", "wrong state",
                             "I/O failure", "stopped", "invalid argument", "cancelled"};

// ---------------------------------------------------------------- JNI plumbing
#define STR "Ljava/lang/String;"
#define HOLDER(T) "Lcom/cynotix/KxModelJni/" #T "Holder;"
static JavaVM *g_vm;
static jclass g_boolHolder, g_strHolder, g_errorInfo;
static std::recursive_mutex g_mu;  // messages, logger and pool, shared with executable threads
#define LOCK std::lock_guard<std::recursive_mutex> lock(g_mu)

static JNIEnv *jenv() {
  JNIEnv *e = nullptr;
  if (g_vm->GetEnv((void **)&e, JNI_VERSION_1_8) != JNI_OK) g_vm->AttachCurrentThreadAsDaemon((void **)&e, nullptr);
  return e;
}
static jclass globalClass(JNIEnv *e, const char *name) {
  jclass c = e->FindClass(name), g = (jclass)e->NewGlobalRef(c);
  e->DeleteLocalRef(c);
  return g;
}
extern "C" JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *) {
  g_vm = vm;
  JNIEnv *e = jenv();
  g_boolHolder = globalClass(e, "com/cynotix/KxModelJni/BooleanHolder");
  g_strHolder = globalClass(e, "com/cynotix/KxModelJni/StringHolder");
  g_errorInfo = globalClass(e, "com/cynotix/KxModelJni/IKxenErrorInfo");
  return JNI_VERSION_1_8;
}

static jstring S(JNIEnv *e, const string &s) { return e->NewStringUTF(s.c_str()); }
static string S(JNIEnv *e, jstring s) {
  if (!s) return "";
  const char *c = e->GetStringUTFChars(s, nullptr);
  string r(c);
  e->ReleaseStringUTFChars(s, c);
  return r;
}
static jfieldID fid(JNIEnv *e, jobject h, const char *sig) {
  jclass c = e->GetObjectClass(h);
  jfieldID f = e->GetFieldID(c, "value", sig);
  e->DeleteLocalRef(c);
  return f;
}
// Holder setters; each gives 0 (OK) so that a call can end with it.
static int setS(JNIEnv *e, jobject h, const string &v) {
  if (!h) return 0;
  jstring s = S(e, v);
  e->SetObjectField(h, fid(e, h, STR), s);
  e->DeleteLocalRef(s);
  return 0;
}
static int setI(JNIEnv *e, jobject h, long v) { return h ? e->SetIntField(h, fid(e, h, "I"), (jint)v), 0 : 0; }
static int setL(JNIEnv *e, jobject h, const void *v) { return h ? e->SetLongField(h, fid(e, h, "J"), (jlong)(intptr_t)v), 0 : 0; }
static int setB(JNIEnv *e, jobject h, bool v) { return h ? e->SetBooleanField(h, fid(e, h, "Z"), v), 0 : 0; }
static int getI(JNIEnv *e, jobject h) { return h ? e->GetIntField(h, fid(e, h, "I")) : 0; }
static string getS(JNIEnv *e, jobject h) { return h ? S(e, (jstring)e->GetObjectField(h, fid(e, h, STR))) : ""; }
static bool getB(JNIEnv *e, jobject h) { return h && e->GetBooleanField(h, fid(e, h, "Z")); }

// Calls an int method of a Java object; a Java exception is printed and cleared.
static jint callJava(jobject o, const char *m, const char *sig, ...) {
  JNIEnv *e = jenv();
  va_list ap;
  va_start(ap, sig);
  jint r = e->CallIntMethodV(o, e->GetMethodID(e->GetObjectClass(o), m, sig), ap);
  va_end(ap);
  if (e->ExceptionCheck()) { e->ExceptionDescribe(); e->ExceptionClear(); }
  return r;
}
// The local references made while calling back into Java are freed with the frame.
struct Frame {
  JNIEnv *e = jenv();
  Frame() { e->PushLocalFrame(16); }
  ~Frame() { e->PopLocalFrame(nullptr); }
  jstring s(const string &t) { return e->NewStringUTF(t.c_str()); }
  jobject holder(jclass c) { return e->NewObject(c, e->GetMethodID(c, "<init>", "()V")); }
};

// ---------------------------------------------------------------- text helpers
static string q(const string &s) {
  string r = "\"";
  for (char c : s) {
    if (c == '\n') { r += "\\n"; continue; }
    if (c == '"' || c == '\\') r += '\\';
    r += c;
  }
  return r + "\"";
}
static string jarr(const Strs &v) {
  string r = "[";
  for (size_t i = 0; i < v.size(); i++) r += (i ? "," : "") + q(v[i]);
  return r + "]";
}
static string jobj(const KVs &v) {
  string r = "{";
  for (size_t i = 0; i < v.size(); i++) r += (i ? "," : "") + q(v[i].first) + ":" + q(v[i].second);
  return r + "}";
}
// The one JSON reader: the strings and bare words of a flat object or array, in order.
static Strs jtok(const string &s) {
  Strs r;
  const char *stops = "{}[]:, \t\r\n\"";
  for (size_t i = 0; i < s.size(); i++) {
    if (s[i] == '"') {
      string t;
      for (i++; i < s.size() && s[i] != '"'; i++) {
        if (s[i] == '\\' && i + 1 < s.size()) { i++; t += s[i] == 'n' ? '\n' : s[i]; }
        else t += s[i];
      }
      r.push_back(t);
    } else if (!strchr(stops, s[i])) {
      size_t j = i;
      while (j < s.size() && !strchr(stops, s[j])) j++;
      r.push_back(s.substr(i, j - i));
      i = j - 1;
    }
  }
  return r;
}
static KVs jpairs(const string &s) {
  Strs t = jtok(s);
  KVs r;
  for (size_t i = 0; i + 1 < t.size(); i += 2) r.push_back({t[i], t[i + 1]});
  return r;
}
static Strs split(const string &l, char c) {
  Strs r;
  for (size_t a = 0;;) {
    size_t b = l.find(c, a);
    r.push_back(l.substr(a, b == string::npos ? string::npos : b - a));
    if (b == string::npos) return r;
    a = b + 1;
  }
}
// name=value lines, as used by configuration files and the simulation.
static KVs lines2kv(const Strs &lines) {
  KVs r;
  for (auto &l : lines) {
    size_t eq = l.find('=');
    if (eq != string::npos) r.push_back({l.substr(0, eq), l.substr(eq + 1)});
  }
  return r;
}
static string kv2lines(const KVs &v) {
  string r;
  for (auto &x : v) r += x.first + "=" + x.second + "\n";
  return r;
}
static bool readFile(const string &f, Strs &out) {
  std::ifstream in(f);
  if (!in || fs::is_directory(f, ec)) return false;
  for (string l; std::getline(in, l);) {
    if (!l.empty() && l.back() == '\r') l.pop_back();
    out.push_back(l);
  }
  return true;
}
static bool num(const string &s, double &d) {
  if (s.empty()) return false;
  char *end;
  d = strtod(s.c_str(), &end);
  return *end == 0;
}
static string fmt(double d) {
  char b[32];
  snprintf(b, sizeof b, "%.10g", d);
  return b;
}
static string today() {
  time_t t = time(nullptr);
  char b[16];
  strftime(b, sizeof b, "%Y-%m-%d", localtime(&t));
  return b;
}

// ---------------------------------------------------------------- parameter map
// Ordered map of '/'-separated paths to values; a path with entries below it is a folder.
static bool under(const string &k, const string &p) {
  return p.empty() || k == p || (k.size() > p.size() && k.compare(0, p.size(), p) == 0 && k[p.size()] == '/');
}
static string join(const string &a, const string &b) { return a.empty() ? b : b.empty() ? a : a + "/" + b; }
// A key below a path, relative to it.
static string rel(const string &k, const string &p) { return k == p ? "" : k.substr(p.empty() ? 0 : p.size() + 1); }
static KVs::iterator pfind(KVs &m, const string &k) {
  return std::find_if(m.begin(), m.end(), [&](auto &x) { return x.first == k; });
}
static void pset(KVs &m, const string &k, const string &v) {
  auto i = pfind(m, k);
  if (i == m.end()) m.push_back({k, v});
  else i->second = v;
}
static bool pget(KVs &m, const string &k, string &v) {
  auto i = pfind(m, k);
  if (i != m.end()) v = i->second;
  return i != m.end();
}
static string pval(KVs &m, const string &k) {
  string v;
  pget(m, k, v);
  return v;
}
static bool pexists(KVs &m, const string &p) {
  return std::any_of(m.begin(), m.end(), [&](auto &x) { return under(x.first, p); }) || p.empty();
}
static Strs pkids(KVs &m, const string &p) {
  Strs r;
  for (auto &x : m) {
    if (!under(x.first, p) || x.first == p) continue;
    string rest = rel(x.first, p), n = rest.substr(0, rest.find('/'));
    if (std::find(r.begin(), r.end(), n) == r.end()) r.push_back(n);
  }
  return r;
}
static void perase(KVs &m, const string &p, bool self) {
  m.erase(std::remove_if(m.begin(), m.end(), [&](auto &x) { return under(x.first, p) && (self || x.first != p); }), m.end());
}
// Direct children of a path as two flat JSON arrays: names and values.
static int psub(KVs &m, const string &p, string &keys, string &vals) {
  if (!pexists(m, p)) return E_NOTFOUND;
  Strs k = pkids(m, p), v;
  for (auto &n : k) v.push_back(pval(m, join(p, n)));
  keys = jarr(k);
  vals = jarr(v);
  return OK;
}
static string expand(const string &v) {
  string r = v;
  for (size_t a = r.find("${"); a != string::npos; a = r.find("${", a + 1)) {
    size_t b = r.find('}', a);
    if (b == string::npos) break;
    const char *env = getenv(r.substr(a + 2, b - a - 2).c_str());
    if (env) r.replace(a, b - a + 1, env);
  }
  return r;
}

// ---------------------------------------------------------------- context, logger, objects
struct Ctx {  // global reference to the caller's IKxenContext
  jobject obj;
  std::atomic<int> refs{1};
};
static void ctxRelease(Ctx *c) {
  if (c && --c->refs == 0) { jenv()->DeleteGlobalRef(c->obj); delete c; }
}
struct Logger {  // global reference to the caller's IKxenLogger
  jobject obj;
  string name;
  int verbosity = 0;
};
static Logger *g_log;
static int g_eventId;
// Engine events: 2 store opened, run started or ended, file saved, configuration set; 3 objects
// created or deleted; 4 factory reads.
static void event(int level, const string &msg) {
  LOCK;
  if (!g_log || level > g_log->verbosity) return;
  Frame f;
  callJava(g_log->obj, "logEvent", "(" STR STR "II)I", f.s(g_log->name), f.s(msg), level, ++g_eventId);
}

struct Obj;
static void release(Obj *o);
struct Msg {
  string text, source;
  int level;  // 1 error, 2 warning, 3 information, 4 detail
};
struct Obj {
  std::atomic<int> refs{1};
  string cls, name, date = today();
  KVs params;
  std::vector<Msg> msgs;  // kept by stores, models and executables for their parts too
  bool lists = false;
  Ctx *ctx = nullptr;  // attached context: holds one reference
  string lang = "en";
  int level = 3;
  bool busy = false;
  int busyCount = 0, busyMax = 0;
  std::atomic<bool> stop{false};
  Obj *up = nullptr;  // where the context and stop flag come from; a reference when upRef
  bool upRef = false;
  explicit Obj(const string &c) : cls(c) { event(3, "created " + cls); }
  virtual ~Obj() {
    ctxRelease(ctx);
    if (upRef) release(up);
  }
};
static void release(Obj *o) {
  if (o && --o->refs == 0) {
    event(3, "deleted " + o->cls);
    delete o;
  }
}
template <class T> static T *addRef(T *o) { o->refs++; return o; }
template <class T> static T *as(jlong p) { return dynamic_cast<T *>((Obj *)(intptr_t)p); }
static void own(Obj *child, Obj *parent, bool ref) {
  child->up = parent;
  child->upRef = ref;
  if (ref) addRef(parent);
}
// The owner drops its children: they no longer refer to it.
template <class T> static void drop(std::vector<T *> &v) {
  for (auto *c : v) { c->up = nullptr; release(c); }
  v.clear();
}

static Obj *ctxOwner(Obj *o) {
  while (o && !o->ctx) o = o->up;
  return o;
}
static void say(Obj *o, const string &text, int level) {
  LOCK;
  Obj *k = o;
  while (!k->lists && k->up) k = k->up;
  k->msgs.push_back({text, o->cls + (o->name.empty() ? "" : " " + o->name), level});
  Obj *c = ctxOwner(o);
  if (!c || level > c->level) return;
  Frame f;
  callJava(c->ctx->obj, "userMessage", "(" STR STR "I)I", f.s(o->cls), f.s(text), level);
}
static int fail(Obj *o, int code, const string &what) {
  say(o, what + ": " + ERRS[code], 1);
  return code;
}
// Asks the context (if any) to confirm a destructive call; false means cancelled.
static bool confirm(Obj *o, const string &prompt) {
  Obj *c = ctxOwner(o);
  if (!c) return true;
  Frame f;
  jobject h = f.holder(g_boolHolder);
  callJava(c->ctx->obj, "userConfirm", "(" STR STR HOLDER(Boolean) ")I", f.s(o->cls), f.s(prompt), h);
  return getB(f.e, h);
}
static string ask(Obj *o, const string &prompt, bool hidden) {
  Obj *c = ctxOwner(o);
  if (!c) return "";
  Frame f;
  jobject h = f.holder(g_strHolder);
  callJava(c->ctx->obj, "userAskOne", "(" STR STR "Z" HOLDER(String) ")I", f.s(o->cls), f.s(prompt), (jboolean)hidden, h);
  return getS(f.e, h);
}
// The check made for each row of a loop: a pending stop request, busy progress, stopCallBack.
static int rowCheck(Obj *o, long row) {
  for (Obj *u = o; u; u = u->up)
    if (u->stop.exchange(false)) return fail(o, E_STOPPED, "row " + to_string(row));
  Obj *c = ctxOwner(o);
  if (!c) return OK;
  Frame f;
  if (c->busy && c->level >= 4)  // progress is a level 4 message
    callJava(c->ctx->obj, "userMessage", "(" STR STR "I)I", f.s(o->cls), f.s(to_string(c->busyCount + row) + "/" + to_string(c->busyMax)), 4);
  jobject h = f.holder(g_boolHolder);
  callJava(c->ctx->obj, "stopCallBack", "(" STR HOLDER(Boolean) ")I", f.s(o->cls), h);
  return getB(f.e, h) ? fail(o, E_STOPPED, "row " + to_string(row)) : OK;
}

// ---------------------------------------------------------------- engine objects
struct Node : Obj {  // a parameter node: a path in its owner's parameter map
  Obj *owner;
  string path;
  int item;  // an enumeration item of the value, or -1
  Node(Obj *o, const string &p, int i = -1) : Obj("Kxen.Parameter"), owner(addRef(o)), path(p), item(i) {}
  ~Node() { release(owner); }
};
struct Store : Obj {
  string folder, user, defUser, defPwd;
  bool open = false;
  std::map<string, string> typed;  // connector type -> folder
  Store() : Obj("Kxen.SimpleStore") { lists = true; }
  string path(const string &n) const { return fs::path(n).is_absolute() ? n : (fs::path(folder) / n).string(); }
};
// A variable description: the fields below, in this order.
static const char *FIELDS[] = {"Name", "Purpose", "Type", "Size", "VectorSize", "Description", "Unit", "Meaning"};
static std::vector<Strs> g_pool;  // the process-wide description pool
struct Space : Obj {
  string file;
  std::vector<Strs> vars;
  bool describing = false, reading = false, writing = false;
  bool input = true;  // as a model's dataset
  Strs lines;  // rows being read
  size_t pos = 0;
  std::ofstream out;
  Space(Obj *maker, const string &f, bool ref) : Obj("Kxen.Space"), file(f) {
    name = fs::path(f).filename().string();
    own(this, maker, ref);
  }
};
struct Transform : Obj {  // its parameters are the fields of its JSON text, less "name"
  explicit Transform(const KVs &fields) : Obj("Kxen.Transform") {
    for (auto &x : fields)
      if (x.first == "name") name = x.second;
      else pset(params, x.first, x.second);
  }
  string json() {
    KVs v = params;
    v.insert(v.begin(), {"name", name});
    return jobj(v);
  }
};
struct Proto : Obj {
  std::vector<Transform *> list;
  Proto() : Obj("Kxen.Protocol") {}
  ~Proto() { drop(list); }
};
struct Model : Obj {
  std::vector<Store *> stores;
  std::vector<Space *> data;  // datasets, inputs and outputs
  std::vector<Proto *> protos;
  bool checked = false, ready = false, running = false;
  string info[3] = {"Ok", "0", "0"};
  KVs simIn, simOut;
  Model() : Obj("Kxen.SimpleModel") {
    name = "Model";
    lists = true;
  }
  ~Model() { clear(); }
  void clear() {
    drop(stores);
    drop(data);
    drop(protos);
  }
  // Relative data paths resolve in the last opened store.
  string path(const string &n) { return stores.empty() ? n : stores.back()->path(n); }
};
struct Container : Obj {
  Container() : Obj("Kxen.Container") { name = "Container"; }
};
struct Exe : Obj {
  std::thread th;  // postExecute
  std::atomic<bool> running{false};
  int result = -2;  // -2: never run; -1: no exit status
  string out;
  Exe() : Obj("Kxen.ExternalExecutable") {
    name = "Executable";
    lists = true;
  }
  ~Exe() {
    if (th.joinable()) th.join();
  }
};

struct ClassInfo {
  const char *name, *version;
};
static const ClassInfo CLASSES[] = {{"Kxen.SimpleModel", "1.0"}, {"Kxen.SimpleStore", "1.0"}, {"Kxen.Container", "1.0"}};
static string classVersion(const string &cls) {
  for (auto &c : CLASSES)
    if (cls == c.name) return c.version;
  return "";
}
// Creates a known class; kind limits it to one class ("" for any).
static Obj *create(const string &cls, const string &kind) {
  if (!kind.empty() && cls != kind) return nullptr;
  if (cls == "Kxen.SimpleModel") return new Model();
  if (cls == "Kxen.SimpleStore") return new Store();
  if (cls == "Kxen.Container") return new Container();
  return nullptr;
}

// ---------------------------------------------------------------- shared n_ methods
#define JF(R, C, M, ...) extern "C" JNIEXPORT R JNICALL Java_com_cynotix_KxModelJni_##C##_n_1##M(JNIEnv *e, jobject self, ##__VA_ARGS__)
// One n_ method of a class, taking the native pointer p.
#define STORE(M, ...) JF(jint, CKxenStore, M, jlong p, ##__VA_ARGS__)
#define SPACE(M, ...) JF(jint, CKxenSpace, M, jlong p, ##__VA_ARGS__)
#define MODEL(M, ...) JF(jint, CKxenModel, M, jlong p, ##__VA_ARGS__)
#define PARAM(M, ...) JF(jint, CKxenParameter, M, jlong p, ##__VA_ARGS__)
#define FACTORY(M, ...) JF(jint, CKxenClassFactory, M, jlong p, ##__VA_ARGS__)
#define CONTAINER(M, ...) JF(jint, CKxenContainer, M, jlong p, ##__VA_ARGS__)
#define EXE(M, ...) JF(jint, CKxenExternalExecutable, M, jlong p, ##__VA_ARGS__)
#define PROTOCOL(M, ...) JF(jint, CKxenProtocol, M, jlong p, ##__VA_ARGS__)
#define TRANSFORM(M, ...) JF(jint, CKxenTransform, M, jlong p, ##__VA_ARGS__)
#define GET(T) \
  T *o = as<T>(p); \
  if (!o) return E_CLASS
// An index (0-based) past the ends of a list is not found.
#define LIST_GET(v, i) \
  if (i < 0 || i >= (int)v.size()) return E_NOTFOUND
#define ON(T, expr) \
  { \
    GET(T); \
    return expr; \
  }
#define DELETE_FUNC(C) \
  JF(jint, C, DeleteCppInstance, jlong p) { \
    GET(Obj); \
    release(o); \
    return OK; \
  }
#define PARAM_FUNCS(C) \
  DELETE_FUNC(C) \
  JF(jint, C, changeParameter, jlong p, jstring path, jstring v) { \
    GET(Obj); \
    pset(o->params, S(e, path), S(e, v)); \
    return OK; \
  } \
  JF(jint, C, getParameter, jlong p, jstring path, jobject h) { \
    GET(Obj); \
    string pa = S(e, path); \
    if (!pexists(o->params, pa)) return fail(o, E_NOTFOUND, "parameter " + pa); \
    return setL(e, h, new Node(o, pa)); \
  } \
  JF(jint, C, getParameterSubEntries, jlong p, jstring path, jstring sub, jobject keys, jobject vals) { \
    GET(Obj); \
    string k, v, pa = join(S(e, path), S(e, sub)); \
    if (psub(o->params, pa, k, v)) return fail(o, E_NOTFOUND, "parameter " + pa); \
    setS(e, keys, k); \
    return setS(e, vals, v); \
  } \
  JF(jint, C, validateParameter, jlong p) { \
    GET(Obj); \
    for (auto &x : o->params) x.second = expand(x.second); \
    return OK; \
  }
#define NAME_FUNCS(C) \
  JF(jint, C, setName, jlong p, jstring n) { \
    GET(Obj); \
    o->name = S(e, n); \
    return OK; \
  } \
  JF(jint, C, getName, jlong p, jobject h) { \
    GET(Obj); \
    return setS(e, h, o->name); \
  }
#define MESSAGE_FUNC(C) \
  JF(jint, C, getMessage, jlong p, jint i, jstring, jobject text, jobject detail, jobject level) { \
    GET(Obj); \
    LOCK; \
    LIST_GET(o->msgs, i); \
    setS(e, text, o->msgs[i].text); \
    setS(e, detail, o->msgs[i].source); \
    return setI(e, level, o->msgs[i].level); \
  }

// Context wrappers: n_newContextWrapper's reference belongs to the Java object, each attachment
// holds one more.
static int attach(JNIEnv *e, Obj *o, jlong w, const string &lang, int level, bool throwOnError) {
  if (lang.size() != 2) {
    int r = fail(o, E_ARG, "language " + lang);
    if (throwOnError) {
      jmethodID init = e->GetMethodID(g_errorInfo, "<init>", "(" STR STR STR STR ")V");
      e->Throw((jthrowable)e->NewObject(g_errorInfo, init, S(e, "language " + lang + ": " + ERRS[r]), S(e, ""), S(e, ERRS[r]), S(e, o->cls)));
    }
    return r;
  }
  Ctx *c = (Ctx *)(intptr_t)w;
  if (c) c->refs++;
  ctxRelease(o->ctx);
  o->ctx = c;
  o->lang = lang;
  o->level = level;
  return OK;
}
#define CONTEXT_FUNCS(C, THROWS) \
  JF(jlong, C, newContextWrapper, jobject ctx) { \
    Ctx *c = new Ctx(); \
    c->obj = e->NewGlobalRef(ctx); \
    return (jlong)(intptr_t)c; \
  } \
  JF(void, C, freeContextWrapper, jlong w) { ctxRelease((Ctx *)(intptr_t)w); } \
  JF(jint, C, setNewContext, jlong p, jlong w, jstring lang, jint level, jboolean flag) { \
    GET(Obj); \
    return attach(e, o, w, S(e, lang), level, THROWS && flag); \
  } \
  JF(jint, C, setContextInfo, jlong p, jstring lang, jint level) ON(Obj, attach(e, o, (jlong)(intptr_t)o->ctx, S(e, lang), level, false)) \
  JF(jint, C, setBusyInfo, jlong p, jboolean on, jint count, jint max) { \
    GET(Obj); \
    o->busy = on; \
    o->busyCount = count; \
    o->busyMax = max; \
    return OK; \
  }
CONTEXT_FUNCS(CKxenStore, false)
CONTEXT_FUNCS(CKxenModel, true)
CONTEXT_FUNCS(CKxenExternalExecutable, false)
// A model made by the store shares the store's wrapper: one reference for the Java model, one
// for the attachment. The model is the Java object's own pointer.
JF(void, CKxenModel, shareContextWrapper, jlong w) {
  jclass k = e->GetObjectClass(self);
  Model *m = as<Model>(e->GetLongField(self, e->GetFieldID(k, "mCppPtr", "J")));
  Ctx *c = (Ctx *)(intptr_t)w;
  c->refs++;
  if (m) attach(e, m, w, m->lang, m->level, false);
}

PARAM_FUNCS(CKxenStore)
PARAM_FUNCS(CKxenSpace)
PARAM_FUNCS(CKxenModel)
PARAM_FUNCS(CKxenProtocol)
PARAM_FUNCS(CKxenTransform)
PARAM_FUNCS(CKxenContainer)
PARAM_FUNCS(CKxenExternalExecutable)
DELETE_FUNC(CKxenParameter)
NAME_FUNCS(CKxenStore)
NAME_FUNCS(CKxenModel)
NAME_FUNCS(CKxenTransform)
NAME_FUNCS(CKxenContainer)
NAME_FUNCS(CKxenExternalExecutable)

// ---------------------------------------------------------------- factory
struct Factory : Obj {
  std::map<string, string> conf;
  std::map<string, Model *> sims;  // simulation instances by id
  Factory() : Obj("Kxen.ClassFactory") {}
  ~Factory() {
    for (auto &s : sims) release(s.second);
  }
};
DELETE_FUNC(CKxenClassFactory)
JF(jlong, CKxenClassFactory, KxenClassFactory) { return (jlong)(intptr_t) new Factory(); }
static int createAs(JNIEnv *e, jlong p, jstring cls, jobject h, const char *kind) {
  GET(Factory);
  Obj *n = create(S(e, cls), kind);
  if (!n) return fail(o, E_CLASS, "class " + S(e, cls));
  return setL(e, h, n);
}
FACTORY(createInstance, jstring cls, jobject h) { return createAs(e, p, cls, h, ""); }
FACTORY(createStore, jstring cls, jobject h) { return createAs(e, p, cls, h, "Kxen.SimpleStore"); }
FACTORY(createModel, jstring cls, jobject h) { return createAs(e, p, cls, h, "Kxen.SimpleModel"); }
FACTORY(createExternalExecutable, jobject h) ON(Factory, setL(e, h, new Exe()))
FACTORY(errorMessage, jint code, jstring, jobject h) {
  GET(Factory);
  event(4, "error text " + to_string(code) + " read");
  if (code < 0 || code > E_CANCEL) return E_NOTFOUND;
  return setS(e, h, ERRS[code]);
}
FACTORY(setConfiguration, jstring n, jstring v) {
  GET(Factory);
  o->conf[S(e, n)] = S(e, v);
  event(2, "configuration " + S(e, n) + " set");
  return OK;
}
FACTORY(getConfiguration, jstring n, jobject h) {
  GET(Factory);
  auto i = o->conf.find(S(e, n));
  event(4, "configuration " + S(e, n) + " read");
  if (i == o->conf.end()) return fail(o, E_NOTFOUND, "configuration " + S(e, n));
  return setS(e, h, i->second);
}
static std::vector<const ClassInfo *> classesLike(const string &prefix) {
  std::vector<const ClassInfo *> r;
  for (auto &c : CLASSES)
    if (!strncmp(c.name, prefix.c_str(), prefix.size())) r.push_back(&c);
  return r;
}
FACTORY(getClassInfoCount, jstring prefix, jobject h) {
  GET(Factory);
  setI(e, h, classesLike(S(e, prefix)).size());
  event(4, "class infos listed");
  return OK;
}
FACTORY(getClassInfo, jstring prefix, jint i, jobject name, jobject version) {
  GET(Factory);
  auto v = classesLike(S(e, prefix));
  LIST_GET(v, i - 1);
  setS(e, name, v[i - 1]->name);
  return setS(e, version, v[i - 1]->version);
}
JF(jlong, CKxenClassFactory, newLoggerWrapper, jobject logger) {
  Logger *l = new Logger();
  l->obj = e->NewGlobalRef(logger);
  return (jlong)(intptr_t)l;
}
JF(void, CKxenClassFactory, freeLoggerWrapper, jlong w) {
  LOCK;
  Logger *lg = (Logger *)(intptr_t)w;
  if (g_log == lg) g_log = nullptr;
  e->DeleteGlobalRef(lg->obj);
  delete lg;
}
FACTORY(setExternalLogger, jlong w, jstring name, jint verbosity) {
  GET(Factory);
  LOCK;
  g_log = (Logger *)(intptr_t)w;
  if (g_log) {
    g_log->name = S(e, name);
    g_log->verbosity = verbosity;
    event(2, "logger " + g_log->name + " attached");
  }
  return OK;
}

// ---------------------------------------------------------------- tables (delimited text files)
struct Table {
  string headLine;
  Strs head, raw;  // header fields, data lines
  std::vector<Strs> rows;
};
static char sepOf(const string &header) {
  for (char c : string(",;\t|"))
    if (header.find(c) != string::npos) return c;
  return ',';
}
static void parseTable(const Strs &lines, Table &t) {
  char sep = lines.empty() ? ',' : sepOf(lines[0]);
  for (size_t i = 0; i < lines.size(); i++) {
    if (i == 0) t.head = split(t.headLine = lines[0], sep);
    else if (!lines[i].empty()) {
      t.raw.push_back(lines[i]);
      t.rows.push_back(split(lines[i], sep));
    }
  }
}
// The row loop: up to max rows (0: all) with a check per row. A row whose field count differs from
// the header ends it with 6; bad then gets its row number and field position.
static int scan(Obj *o, const string &file, long max, Table &t, long *bad = nullptr) {
  Strs lines;
  if (!readFile(file, lines)) return fail(o, E_NOTFOUND, "data " + file);
  parseTable(lines, t);
  size_t n = max > 0 ? std::min((size_t)max, t.rows.size()) : t.rows.size();
  for (size_t i = 0; i < n; i++) {
    int r = rowCheck(o, i + 1);
    if (!r && t.rows[i].size() != t.head.size()) {
      if (bad) { bad[0] = i + 1; bad[1] = std::min(t.rows[i].size(), t.head.size()) + 1; }
      r = fail(o, E_ARG, "row " + to_string(i + 1) + " has " + to_string(t.rows[i].size()) + " fields");
    }
    if (r) {
      t.rows.resize(i);
      t.raw.resize(i);
      return r;
    }
  }
  t.rows.resize(n);
  t.raw.resize(n);
  return OK;
}
static int writeFile(Obj *o, const string &file, const string &text) {
  std::ofstream f(file);
  f << text;
  if (!f) return fail(o, E_IO, "write " + file);
  event(2, "file saved: " + file);
  return OK;
}
// A start position: "" (the first row) or a 1-based row number.
static int startRow(Obj *o, const string &start, long &first) {
  double d = 1;
  if (!start.empty() && (!num(start, d) || d < 1)) return fail(o, E_ARG, "start " + start);
  first = (long)d;
  return OK;
}
// Count, minimum, maximum and mean of each number variable, as Statistics/<name>/... entries.
static KVs statistics(const Table &t, const std::vector<Strs> &vars) {
  KVs r;
  for (auto &v : vars) {
    size_t col = std::find(t.head.begin(), t.head.end(), v[0]) - t.head.begin();
    if (v[2] != "number" || col == t.head.size()) continue;
    long n = 0;
    double lo = 0, hi = 0, sum = 0, d;
    for (auto &row : t.rows)
      if (col < row.size() && num(row[col], d)) {
        lo = n ? std::min(lo, d) : d;
        hi = n ? std::max(hi, d) : d;
        sum += d;
        n++;
      }
    string b = "Statistics/" + v[0] + "/";
    r.push_back({b + "Count", to_string(n)});
    if (n) r.insert(r.end(), {{b + "Min", fmt(lo)}, {b + "Max", fmt(hi)}, {b + "Mean", fmt(sum / n)}});
  }
  return r;
}
static void putAll(KVs &params, const string &folder, const KVs &v) {
  perase(params, folder, true);
  for (auto &x : v) pset(params, x.first, x.second);
}

// ---------------------------------------------------------------- spaces
static void syncVars(Space *s) {
  KVs v;
  for (auto &var : s->vars)
    for (int f = 1; f < 8; f++) v.push_back({"Variables/" + var[0] + "/" + FIELDS[f], var[f]});
  putAll(s->params, "Variables", v);
}
static Strs *pooled(const string &n) {
  for (auto &v : g_pool)
    if (v[0] == n) return &v;
  return nullptr;
}
static void poolPut(const Strs &var) {
  if (Strs *v = pooled(var[0])) *v = var;
  else g_pool.push_back(var);
}
static string spacePath(Space *s, const string &f) {
  return fs::path(f).is_absolute() ? f : (fs::path(s->file).parent_path() / f).string();
}
static int guess(Space *s) {
  Table t;
  if (int r = scan(s, s->file, 0, t)) return r;
  LOCK;
  s->vars.clear();
  for (size_t c = 0; c < t.head.size(); c++) {
    if (Strs *v = pooled(t.head[c])) { s->vars.push_back(*v); continue; }
    bool number = true;
    size_t size = 0;
    double d;
    for (auto &row : t.rows) {
      if (!row[c].empty() && !num(row[c], d)) number = false;
      size = std::max(size, row[c].size());
    }
    s->vars.push_back({t.head[c], "input", number ? "number" : "string", to_string(size), "1", "", "", ""});
  }
  syncVars(s);
  say(s, "description guessed: " + to_string(s->vars.size()) + " variables", 3);
  return OK;
}
static int readDescription(Space *s, const string &file) {
  Strs lines;
  if (!readFile(spacePath(s, file), lines)) return fail(s, E_NOTFOUND, "description " + file);
  Table t;
  parseTable(lines, t);
  s->vars.clear();
  for (auto &row : t.rows) {
    row.resize(8);
    s->vars.push_back(row);
  }
  syncVars(s);
  return OK;
}
static int saveDescription(Space *s, const string &file) {
  if (s->vars.empty()) return fail(s, E_STATE, "no description");
  string text = "Name,Purpose,Type,Size,VectorSize,Description,Unit,Meaning\n";
  for (auto &v : s->vars) {
    for (int f = 0; f < 8; f++) text += (f ? "," : "") + v[f];
    text += "\n";
  }
  return writeFile(s, spacePath(s, file), text);
}
static int fillStatistics(Space *s, long max) {
  if (s->vars.empty()) return fail(s, E_STATE, "no description");
  Table t;
  if (int r = scan(s, s->file, max, t)) return r;
  putAll(s->params, "Statistics", statistics(t, s->vars));
  say(s, "statistics of " + to_string(t.rows.size()) + " rows", 3);
  return OK;
}

SPACE(guessDescription) ON(Space, guess(o))
SPACE(fillStatistics, jint n) ON(Space, fillStatistics(o, n))
SPACE(readDescription, jstring, jstring, jstring, jstring file, jstring) ON(Space, readDescription(o, S(e, file)))
SPACE(saveDescription, jstring, jstring, jstring, jstring file, jstring) ON(Space, saveDescription(o, S(e, file)))
SPACE(startDescription) {
  GET(Space);
  o->vars.clear();
  o->describing = true;
  syncVars(o);
  return OK;
}
SPACE(addVariableDesc, jstring n, jstring purpose, jstring type, jint size, jint vsize, jstring desc, jstring unit, jstring meaning) {
  GET(Space);
  if (!o->describing) return fail(o, E_STATE, "description not started");
  o->vars.push_back({S(e, n), S(e, purpose), S(e, type), to_string(size), to_string(vsize), S(e, desc), S(e, unit), S(e, meaning)});
  syncVars(o);
  return OK;
}
SPACE(endDescription) {
  GET(Space);
  if (!o->describing) return fail(o, E_STATE, "description not started");
  o->describing = false;
  return OK;
}
SPACE(saveDescriptionInPool) {
  GET(Space);
  LOCK;
  for (auto &v : o->vars) poolPut(v);
  return o->vars.empty() ? fail(o, E_STATE, "no description") : OK;
}
SPACE(saveVariableDescriptionInPool, jstring n, jboolean add) {
  GET(Space);
  LOCK;
  string name = S(e, n);
  auto v = std::find_if(o->vars.begin(), o->vars.end(), [&](auto &x) { return x[0] == name; });
  if (v == o->vars.end()) return fail(o, E_NOTFOUND, "variable " + name);
  if (add) poolPut(*v);
  else g_pool.erase(std::remove_if(g_pool.begin(), g_pool.end(), [&](auto &x) { return x[0] == name; }), g_pool.end());
  return OK;
}
SPACE(removeVariableDescriptionFromPool, jstring n) {
  GET(Space);
  LOCK;
  Strs *v = pooled(S(e, n));
  if (!v) return fail(o, E_NOTFOUND, "pooled variable " + S(e, n));
  g_pool.erase(g_pool.begin() + (v - g_pool.data()));
  return OK;
}
SPACE(lsVariableDescriptionsInPool, jobject h) {
  GET(Space);
  LOCK;
  Strs names;
  for (auto &v : g_pool) names.push_back(v[0]);
  return setS(e, h, jarr(names));
}
SPACE(beginRead, jstring start) {
  GET(Space);
  Strs lines;
  if (!readFile(o->file, lines)) return fail(o, E_NOTFOUND, "data " + o->file);
  Table t;
  parseTable(lines, t);
  long first;
  if (int r = startRow(o, S(e, start), first)) return r;
  o->lines = t.raw;
  o->pos = first - 1;
  o->reading = true;
  return OK;
}
// Reads n rows from the current position (n < 0: one), each checked; more tells whether rows follow.
static int readRows(JNIEnv *e, Space *o, long n, jobject out, jobject more) {
  if (!o->reading) return fail(o, E_STATE, "read not begun");
  if (o->pos >= o->lines.size()) return E_NOTFOUND;
  string text;
  for (long i = 0; i < std::max(n, 1L) && o->pos < o->lines.size(); i++, o->pos++) {
    if (int r = rowCheck(o, o->pos + 1)) return r;
    text += (i ? "\n" : "") + o->lines[o->pos];
  }
  setS(e, out, text);
  return setB(e, more, o->pos < o->lines.size());
}
SPACE(nextRead, jobject out, jobject more) ON(Space, readRows(e, o, 1, out, more))
SPACE(readLines, jint n, jobject out, jobject more) ON(Space, readRows(e, o, n, out, more))
SPACE(endRead) {
  GET(Space);
  if (!o->reading) return fail(o, E_STATE, "read not begun");
  o->reading = false;
  o->lines.clear();
  return OK;
}
static int beginWrite(Space *o, std::ios::openmode mode) {
  o->out.open(o->file, mode);
  if (!o->out) return fail(o, E_IO, "write " + o->file);
  o->writing = true;
  return OK;
}
SPACE(beginWrite, jstring) ON(Space, beginWrite(o, std::ios::trunc))
SPACE(beginAppend, jstring) ON(Space, beginWrite(o, std::ios::app))
static int write(Space *o, string text) {
  if (!o->writing) return fail(o, E_STATE, "write not begun");
  if (text.empty() || text.back() != '\n') text += '\n';
  o->out << text;
  return o->out ? OK : fail(o, E_IO, "write " + o->file);
}
SPACE(nextWrite, jstring line) ON(Space, write(o, S(e, line)))
SPACE(writeLines, jstring lines) ON(Space, write(o, S(e, lines)))
SPACE(endWrite) {
  GET(Space);
  if (!o->writing) return fail(o, E_STATE, "write not begun");
  o->out.close();
  o->writing = false;
  return OK;
}
SPACE(stopRequest) {
  GET(Space);
  o->stop = true;
  return OK;
}

// ---------------------------------------------------------------- stores
static bool catalogueFile(const fs::path &f) {
  string x = f.extension().string();
  return x == ".kxm" || x == ".kxc" || x == ".kxn";
}
// The plain files (spaces) or the sub-folders (stores) of a folder, sorted.
static Strs entries(const string &folder, bool dirs) {
  Strs r;
  for (auto &d : fs::directory_iterator(folder, ec))
    if (dirs ? d.is_directory() : d.is_regular_file() && !catalogueFile(d.path())) r.push_back(d.path().filename().string());
  std::sort(r.begin(), r.end());
  return r;
}
#define OPEN \
  if (!o->open) return fail(o, E_STATE, "store not open")
// The catalogue of saved models (.kxm), containers (.kxc) and connectors (.kxn): <folder>/<name><ext>
// holds one serialized line per version (version = line number; an erased version leaves an empty
// line; a file with none left is removed).
struct Entry {
  string name;
  int version;
  KVs kv;
};
static string catFile(const string &folder, const string &name, const char *ext) {
  return (fs::path(folder) / (name + ext)).string();
}
static std::vector<Entry> catList(const string &folder, const char *ext) {
  std::vector<Entry> r;
  Strs files;
  for (auto &d : fs::directory_iterator(folder, ec))
    if (d.path().extension() == ext) files.push_back(d.path().string());
  std::sort(files.begin(), files.end());
  for (auto &f : files) {
    Strs lines;
    readFile(f, lines);
    for (size_t i = 0; i < lines.size(); i++)
      if (!lines[i].empty()) r.push_back({fs::path(f).stem().string(), (int)i + 1, jpairs(lines[i])});
  }
  return r;
}
// Appends a version; returns its number, or 0 when the file cannot be written.
static int catAppend(const string &file, const string &line) {
  Strs lines;
  readFile(file, lines);
  std::ofstream out(file, std::ios::app);
  out << line << "\n";
  return out ? lines.size() + 1 : 0;
}
// Version 0 is the last one; 2 when the version is missing or erased.
static int catGet(const string &folder, const string &name, const char *ext, int version, KVs &kv, int *last = nullptr) {
  Strs lines;
  readFile(catFile(folder, name, ext), lines);
  if (version == 0)
    for (version = lines.size(); version > 0 && lines[version - 1].empty();) version--;
  if (version < 1 || version > (int)lines.size() || lines[version - 1].empty()) return E_NOTFOUND;
  kv = jpairs(lines[version - 1]);
  if (last) *last = version;
  return OK;
}
static int catErase(Obj *o, const string &folder, const string &name, const char *ext, int version) {
  KVs kv;
  if (catGet(folder, name, ext, version, kv)) return fail(o, E_NOTFOUND, name + " version " + to_string(version));
  if (!confirm(o, "Erase " + name + " version " + to_string(version) + "?")) return fail(o, E_CANCEL, "erase " + name);
  string file = catFile(folder, name, ext), text;
  Strs lines;
  readFile(file, lines);
  lines[version - 1].clear();
  bool any = false;
  for (auto &l : lines) {
    text += l + "\n";
    any = any || !l.empty();
  }
  if (!any) return fs::remove(file, ec) ? OK : fail(o, E_IO, "erase " + name);
  std::ofstream(file) << text;
  return OK;
}
// Fills the listing holders (any may be absent) of the i-th (1-based) saved version.
static int entry(JNIEnv *e, Store *o, const string &folder, const char *ext, int i, jobject name, jobject cls,
                 jobject date, jobject version, jobject author, jobject status, jobject comment, jobject extra) {
  OPEN;
  auto v = catList(folder, ext);
  LIST_GET(v, i - 1);
  KVs &kv = v[i - 1].kv;
  setS(e, name, v[i - 1].name);
  setS(e, cls, pval(kv, "class"));
  setS(e, date, pval(kv, "date"));
  setI(e, version, v[i - 1].version);
  setS(e, author, pval(kv, "author"));
  setI(e, status, pval(kv, "ready") == "1");
  setS(e, comment, pval(kv, "comment"));
  return setS(e, extra, pval(kv, "extra"));
}
// lsCount / lsGet: names of one type with their versions.
static int listing(Store *o, const string &type, KVs &r) {
  const char *ext = type == "Model" ? ".kxm" : type == "Container" ? ".kxc" : type == "Connector" ? ".kxn" : nullptr;
  if (!ext && type != "Space" && type != "Store") return fail(o, E_ARG, "type " + type);
  if (!ext)
    for (auto &n : entries(o->folder, type == "Store")) r.push_back({n, "1"});
  else
    for (auto &en : catList(o->folder, ext)) {
      string v = to_string(en.version);
      if (!r.empty() && r.back().first == en.name) r.back().second += "," + v;
      else r.push_back({en.name, v});
    }
  return OK;
}
STORE(lsCount, jstring type, jobject h) {
  GET(Store);
  OPEN;
  KVs r;
  if (int c = listing(o, S(e, type), r)) return c;
  return setI(e, h, r.size());
}
STORE(lsGet, jstring type, jint i, jobject name, jobject versions) {
  GET(Store);
  OPEN;
  KVs r;
  if (int c = listing(o, S(e, type), r)) return c;
  LIST_GET(r, i - 1);
  setS(e, name, r[i - 1].first);
  return setS(e, versions, r[i - 1].second);
}
MESSAGE_FUNC(CKxenStore)
STORE(setDefaultUserPassword, jstring user, jstring pwd) {
  GET(Store);
  o->defUser = S(e, user);
  o->defPwd = S(e, pwd);
  return OK;
}
STORE(resetDefaultUserPassword) {
  GET(Store);
  o->defUser = o->defPwd = "";
  return OK;
}
static int openStore(Store *o, const string &url, string user, string pwd) {
  if (!fs::is_directory(url, ec)) return fail(o, E_IO, "folder " + url);
  if (user.empty()) user = o->defUser, pwd = o->defPwd;
  if (!user.empty() && pwd.empty()) pwd = ask(o, "Password of " + user, true);
  o->folder = fs::absolute(url, ec).lexically_normal().string();
  o->user = user;
  o->open = true;
  say(o, "opened " + o->folder, 3);
  event(2, "store opened: " + o->folder);
  return OK;
}
STORE(openStore, jstring url, jstring user, jstring pwd) ON(Store, openStore(o, S(e, url), S(e, user), S(e, pwd)))
STORE(closeStore) {
  GET(Store);
  OPEN;
  o->open = false;
  say(o, "closed " + o->folder, 3);
  return OK;
}
STORE(getInfo, jobject cls, jobject folder, jobject user) {
  GET(Store);
  setS(e, cls, o->cls);
  setS(e, folder, o->open ? o->folder : "");
  return setS(e, user, o->user);
}
STORE(loadAdditionnalConfig, jstring file) {
  GET(Store);
  OPEN;
  Strs lines;
  if (!readFile(o->path(S(e, file)), lines)) return fail(o, E_NOTFOUND, "configuration " + S(e, file));
  for (auto &x : lines2kv(lines)) pset(o->params, x.first, x.second);
  return OK;
}
STORE(lsSpaceCount, jobject h) {
  GET(Store);
  OPEN;
  return setI(e, h, entries(o->folder, false).size());
}
STORE(lsSpaceGet, jint i, jobject h) {
  GET(Store);
  OPEN;
  Strs v = entries(o->folder, false);
  LIST_GET(v, i - 1);
  return setS(e, h, v[i - 1]);
}
STORE(hasSpace, jstring n, jobject h) {
  GET(Store);
  OPEN;
  Strs v = entries(o->folder, false);
  return setB(e, h, std::find(v.begin(), v.end(), S(e, n)) != v.end());
}
STORE(lsSpaces, jobject h) {
  GET(Store);
  OPEN;
  return setS(e, h, jarr(entries(o->folder, false)));
}
STORE(lsStores, jstring, jobject types, jobject names) {
  GET(Store);
  OPEN;
  Strs v = entries(o->folder, true);
  setS(e, types, jarr(Strs(v.size(), o->cls)));
  return setS(e, names, jarr(v));
}
STORE(createSubStore, jstring n) {
  GET(Store);
  OPEN;
  string f = o->path(S(e, n));
  if (fs::exists(f, ec)) return fail(o, E_ARG, "store " + S(e, n) + " exists");
  if (!fs::create_directory(f, ec)) return fail(o, E_IO, "store " + S(e, n));
  return OK;
}
STORE(dropStore, jstring n) {
  GET(Store);
  OPEN;
  string f = o->path(S(e, n));
  fs::path below = fs::weakly_canonical(f, ec).lexically_relative(fs::weakly_canonical(o->folder, ec));
  if (below.empty() || *below.begin() == "." || *below.begin() == ".." || !fs::is_directory(f, ec))
    return fail(o, E_NOTFOUND, "store " + S(e, n));
  if (!confirm(o, "Drop the store " + S(e, n) + "?")) return fail(o, E_CANCEL, "drop " + S(e, n));
  fs::remove_all(f, ec);
  return ec ? fail(o, E_IO, "drop " + S(e, n)) : OK;
}
STORE(dropSpace, jstring n) {
  GET(Store);
  OPEN;
  Strs v = entries(o->folder, false);
  if (std::find(v.begin(), v.end(), S(e, n)) == v.end()) return fail(o, E_NOTFOUND, "space " + S(e, n));
  if (!confirm(o, "Drop the space " + S(e, n) + "?")) return fail(o, E_CANCEL, "drop " + S(e, n));
  return fs::remove(o->path(S(e, n)), ec) ? OK : fail(o, E_IO, "drop " + S(e, n));
}
static int newSpace(JNIEnv *e, Store *o, const string &n, jobject h) {
  OPEN;
  return setL(e, h, new Space(o, o->path(n), true));
}
STORE(newSpace, jstring n, jobject h) ON(Store, newSpace(e, o, S(e, n), h))
STORE(newVersionedSpace, jstring n, jint, jobject h) ON(Store, newSpace(e, o, S(e, n), h))
STORE(newAnalyticalDataSetSpace, jstring n, jstring meta, jint, jstring data, jint, jobject h) {
  GET(Store);
  OPEN;
  if (!fs::is_regular_file(o->path(S(e, data)), ec)) return fail(o, E_NOTFOUND, "data " + S(e, data));
  Space *s = new Space(o, o->path(S(e, data)), true);
  s->name = S(e, n);
  if (int r = readDescription(s, o->path(S(e, meta)))) {
    release(s);
    return fail(o, r, "description " + S(e, meta));
  }
  return setL(e, h, s);
}
STORE(stopRequest) {
  GET(Store);
  o->stop = true;
  return OK;
}

// ---------------------------------------------------------------- parameter nodes
#define NODE \
  GET(Node); \
  KVs &m = o->owner->params
static string last(const string &path) { return path.substr(path.rfind('/') + 1); }
static bool hasValue(Node *o) { return pfind(o->owner->params, o->path) != o->owner->params.end(); }
// A comma-separated value is an enumeration of its items.
static Strs items(Node *o) {
  string v = pval(o->owner->params, o->path);
  return v.empty() ? Strs() : split(v, ',');
}
static int node(JNIEnv *e, Node *o, const string &path, jobject h, int item = -1) {
  if (!pexists(o->owner->params, path)) return fail(o, E_NOTFOUND, "parameter " + path);
  return setL(e, h, new Node(o->owner, path, item));
}
PARAM(goUp, jobject h) {
  GET(Node);
  if (o->path.empty()) return fail(o, E_NOTFOUND, "parent of the root");
  size_t s = o->path.rfind('/');
  return node(e, o, s == string::npos ? "" : o->path.substr(0, s), h);
}
PARAM(goDown, jstring n, jobject h) {
  NODE;
  string name = S(e, n);
  Strs kids = pkids(m, o->path);
  if (name.empty() && kids.size() != 1) return fail(o, kids.empty() ? E_NOTFOUND : E_ARG, "only child of " + o->path);
  return node(e, o, join(o->path, name.empty() ? kids[0] : name), h);
}
PARAM(lsDirCount, jobject h) {
  NODE;
  return setI(e, h, pkids(m, o->path).size());
}
PARAM(lsDirGet, jint i, jobject h) {
  NODE;
  Strs kids = pkids(m, o->path);
  LIST_GET(kids, i);
  return node(e, o, join(o->path, kids[i]), h);
}
PARAM(lsEnumCount, jobject h) ON(Node, setI(e, h, items(o).size()))
PARAM(lsEnumGet, jint i, jobject h) {
  GET(Node);
  LIST_GET(items(o), i);
  return node(e, o, o->path, h, i);
}
PARAM(lsEnums, jobject h) ON(Node, setS(e, h, jarr(items(o))))
PARAM(getNameEnumValue, jobject name, jobject h) {
  GET(Node);
  if (items(o).empty()) return fail(o, E_NOTFOUND, "enumeration " + o->path);
  setS(e, name, last(o->path));
  return node(e, o, o->path, h, 0);
}
PARAM(setValue, jstring v) {
  NODE;
  if (o->path.empty()) return fail(o, E_ARG, "value of the root");
  pset(m, o->path, S(e, v));
  return OK;
}
// An enumeration item's value is the item; dynamic: the node has no value of its own (a folder).
PARAM(getNameValue, jobject name, jobject value, jobject dynamic) {
  GET(Node);
  setS(e, name, last(o->path));
  setS(e, value, o->item >= 0 && o->item < (int)items(o).size() ? items(o)[o->item] : pval(o->owner->params, o->path));
  return setB(e, dynamic, !hasValue(o));
}
PARAM(getSubEntries, jstring sub, jobject keys, jobject vals) {
  NODE;
  string k, v, path = join(o->path, S(e, sub));
  if (psub(m, path, k, v)) return fail(o, E_NOTFOUND, "parameter " + path);
  setS(e, keys, k);
  return setS(e, vals, v);
}
PARAM(hasTemplate, jobject h) ON(Node, setB(e, h, pval(o->owner->params, o->path).find("${") != string::npos))
PARAM(insert, jstring n, jobject h) {
  NODE;
  string path = join(o->path, S(e, n));
  if (hasValue(o)) return fail(o, E_STATE, "parameter " + o->path + " is not dynamic");
  if (S(e, n).empty() || pexists(m, path)) return fail(o, E_ARG, "parameter " + path + " exists");
  pset(m, path, "");
  return node(e, o, path, h);
}
PARAM(remove, jstring n) {
  NODE;
  string path = join(o->path, S(e, n));
  if (hasValue(o)) return fail(o, E_STATE, "parameter " + o->path + " is not dynamic");
  if (S(e, n).empty() || !pexists(m, path)) return fail(o, E_NOTFOUND, "parameter " + path);
  perase(m, path, true);
  return OK;
}
PARAM(removeAll) {
  NODE;
  perase(m, o->path, false);
  return OK;
}
PARAM(setSubValue, jstring sub, jstring v) {
  NODE;
  pset(m, join(o->path, S(e, sub)), S(e, v));
  return OK;
}
PARAM(setSubValues, jstring sub, jstring json) {
  NODE;
  for (auto &x : jpairs(S(e, json))) pset(m, join(join(o->path, S(e, sub)), x.first), x.second);
  return OK;
}
PARAM(setAllValues, jstring src, jstring dst) {
  NODE;
  string from = join(o->path, S(e, src)), to = join(o->path, S(e, dst));
  if (!pexists(m, from)) return fail(o, E_NOTFOUND, "parameter " + from);
  KVs copy;
  for (auto &x : m)
    if (under(x.first, from)) copy.push_back({join(to, rel(x.first, from)), x.second});
  for (auto &x : copy) pset(m, x.first, x.second);
  return OK;
}
PARAM(getSubValue, jstring sub, jobject h) {
  NODE;
  string path = join(o->path, S(e, sub));
  if (!pexists(m, path)) return fail(o, E_NOTFOUND, "parameter " + path);
  return setS(e, h, pval(m, path));
}
PARAM(getSubParameter, jstring sub, jobject h) ON(Node, node(e, o, join(o->path, S(e, sub)), h))
PARAM(getSubTree, jobject h) {
  NODE;
  KVs below;
  for (auto &x : m)
    if (under(x.first, o->path) && x.first != o->path) below.push_back({rel(x.first, o->path), x.second});
  return setS(e, h, jobj(below));
}

// ---------------------------------------------------------------- models: set-up
static Space *dataset(Model *m, const string &n) {
  for (auto *s : m->data)
    if (s->name == n) return s;
  return nullptr;
}
static Space *addData(Model *m, const string &n, const string &file, bool input) {
  Space *s = new Space(m, m->path(file), false);
  s->name = n;
  s->input = input;
  m->data.push_back(s);
  return s;
}
// The first or last input, or the last output.
static Space *pick(Model *m, bool input, bool first) {
  Space *r = nullptr;
  for (auto *s : m->data)
    if (s->input == input && !(first && r)) r = s;
  return r;
}
static Space *describedInput(Model *m, const string &n) {
  Space *s = dataset(m, n);
  return s ? s : addData(m, n, n, true);
}
MESSAGE_FUNC(CKxenModel)
MODEL(openNewStore, jstring cls, jstring url, jstring user, jstring pwd, jobject idx) {
  GET(Model);
  Store *s = dynamic_cast<Store *>(create(S(e, cls), "Kxen.SimpleStore"));
  if (!s) return fail(o, E_CLASS, "store class " + S(e, cls));
  own(s, o, false);
  if (int r = openStore(s, S(e, url), S(e, user), S(e, pwd))) {
    release(s);
    return fail(o, r, "store " + S(e, url));
  }
  o->stores.push_back(s);
  return setI(e, idx, o->stores.size() - 1);
}
MODEL(getStoreCount, jobject h) ON(Model, setI(e, h, o->stores.size()))
MODEL(getStore, jint i, jobject h) {
  GET(Model);
  LIST_GET(o->stores, i);
  return setL(e, h, addRef(o->stores[i]));
}
MODEL(guessSpaceDescription, jstring n) ON(Model, guess(describedInput(o, S(e, n))))
MODEL(readSpaceDescription, jstring n, jstring file, jint)
    ON(Model, readDescription(describedInput(o, S(e, n)), o->path(S(e, file))))
#define DATASET(n) \
  Space *s = dataset(o, n); \
  if (!s) return fail(o, E_NOTFOUND, "dataset " + n)
MODEL(fillSpaceStatistics, jstring n, jint) {
  GET(Model);
  DATASET(S(e, n));
  return fillStatistics(s, 0);
}
MODEL(saveSpaceDescription, jstring n, jstring file, jint) {
  GET(Model);
  DATASET(S(e, n));
  return saveDescription(s, o->path(S(e, file)));
}
static int newData(Model *o, const string &n, const string &file, bool input) {
  if (dataset(o, n)) return fail(o, E_ARG, "dataset " + n + " exists");
  if (input && !fs::is_regular_file(o->path(file), ec)) return fail(o, E_NOTFOUND, "data " + file);
  addData(o, n, file, input);
  return OK;
}
MODEL(newDataSet, jstring n, jstring, jint) ON(Model, newData(o, S(e, n), S(e, n), false))
MODEL(newVersionedDataSet, jstring n, jstring, jint, jint) ON(Model, newData(o, S(e, n), S(e, n), false))
MODEL(newAnalyticalDataSet, jstring n, jstring, jint, jstring src, jint, jint)
    ON(Model, newData(o, S(e, n), S(e, src), true))
MODEL(getDataSetCount, jobject h) ON(Model, setI(e, h, o->data.size()))
MODEL(getDataSetFromName, jstring n, jobject h) {
  GET(Model);
  DATASET(S(e, n));
  return setL(e, h, addRef(s));
}
MODEL(getDataSet, jint i, jobject name, jobject h) {
  GET(Model);
  LIST_GET(o->data, i);
  setS(e, name, o->data[i]->name);
  return setL(e, h, addRef(o->data[i]));
}
static Strs possible(Model *o) { return o->stores.empty() ? Strs() : entries(o->stores.back()->folder, false); }
MODEL(getPossibleDataSetCount, jobject h) ON(Model, setI(e, h, possible(o).size()))
MODEL(getPossibleDataSet, jint i, jobject h) {
  GET(Model);
  Strs v = possible(o);
  LIST_GET(v, i);
  return setS(e, h, v[i]);
}

// ---------------------------------------------------------------- models: protocols
static Proto *proto(Model *m, const string &n, bool make) {
  for (auto *pr : m->protos)
    if (pr->name == n) return pr;
  if (!make) return nullptr;
  Proto *pr = new Proto();
  pr->name = n;
  own(pr, m, false);
  m->protos.push_back(pr);
  return pr;
}
// Inserts a transform at a 1-based id (0: at the end); gives its id.
static int addTransform(Model *m, const string &pn, const string &json, int at, JNIEnv *e = nullptr, jobject id = nullptr) {
  KVs fields = jpairs(json);
  if (pval(fields, "name").empty()) return fail(m, E_ARG, "transform without a name");
  Proto *pr = proto(m, pn, true);
  if (at < 0 || at > (int)pr->list.size() + 1) return fail(m, E_NOTFOUND, "transform id " + to_string(at));
  if (at == 0) at = pr->list.size() + 1;
  Transform *t = new Transform(fields);
  own(t, pr, false);
  pr->list.insert(pr->list.begin() + at - 1, t);
  if (e) setI(e, id, at);
  return OK;
}
#define PROTO(n) \
  Proto *pr = proto(o, n, false); \
  if (!pr) return fail(o, E_NOTFOUND, "protocol " + n)
MODEL(addTransformInProtocol, jstring pn, jstring json) ON(Model, addTransform(o, S(e, pn), S(e, json), 0))
MODEL(pushTransformInProtocol, jstring pn, jstring json, jobject id)
    ON(Model, addTransform(o, S(e, pn), S(e, json), 0, e, id))
MODEL(insertTransformInProtocol, jstring pn, jstring json, jint at) ON(Model, addTransform(o, S(e, pn), S(e, json), at))
// Drops the transform at a 1-based id (0: all of them).
static int forget(Model *o, const string &pn, int id) {
  PROTO(pn);
  if (id < 0 || id > (int)pr->list.size()) return fail(o, E_NOTFOUND, "transform id " + to_string(id));
  std::vector<Transform *> gone;
  auto from = pr->list.begin() + (id ? id - 1 : 0), to = id ? from + 1 : pr->list.end();
  gone.assign(from, to);
  pr->list.erase(from, to);
  drop(gone);
  return OK;
}
MODEL(popTransformFromProtocol, jstring pn) {
  GET(Model);
  Proto *pr = proto(o, S(e, pn), false);
  if (pr && pr->list.empty()) return fail(o, E_NOTFOUND, "transform in " + pr->name);
  return forget(o, S(e, pn), pr ? pr->list.size() : 0);
}
MODEL(forgetTransform, jstring pn, jint id) ON(Model, forget(o, S(e, pn), id))
MODEL(getProtocolCount, jobject h) ON(Model, setI(e, h, o->protos.size()))
MODEL(getProtocolName, jint i, jobject h) {
  GET(Model);
  LIST_GET(o->protos, i);
  return setS(e, h, o->protos[i]->name);
}
MODEL(getProtocolFromName, jstring n, jobject h) {
  GET(Model);
  PROTO(S(e, n));
  return setL(e, h, addRef(pr));
}
MODEL(getTransformCountInProtocol, jstring n, jobject h) {
  GET(Model);
  PROTO(S(e, n));
  return setI(e, h, pr->list.size());
}
MODEL(getTransformInProtocol, jstring n, jint i, jobject h) {
  GET(Model);
  PROTO(S(e, n));
  LIST_GET(pr->list, i);
  return setL(e, h, addRef(pr->list[i]));
}
TRANSFORM(testOnData, jstring start, jint max, jstring file) {
  GET(Transform);
  Model *m = o->up ? dynamic_cast<Model *>(o->up->up) : nullptr;
  Space *in = m ? pick(m, true, true) : nullptr;
  if (!m || (S(e, file).empty() && !in)) return fail(o, E_STATE, "no data to test on");
  long first;
  if (int r = startRow(o, S(e, start), first)) return r;
  Table t;
  if (int r = scan(o, S(e, file).empty() ? in->file : m->path(S(e, file)), first - 1 + std::max(max, 0), t)) return r;
  pset(o->params, "Results/TestedLines", to_string(std::max(0L, (long)t.rows.size() - first + 1)));
  return OK;
}

// ---------------------------------------------------------------- models: runs
static const char *MODES[] = {"learn", "forget", "apply", "filterOutlier", "test", "checkDatasets"};
static int canRun(Model *m, int mode) {
  if (mode < 0 || mode > 5) return fail(m, E_ARG, "mode " + to_string(mode));
  bool ok = mode == 1 || (mode == 5 ? !m->data.empty() : pick(m, true, true) != nullptr);
  if (mode == 2) ok = ok && m->ready && pick(m, false, false);
  return ok ? OK : fail(m, E_STATE, string(MODES[mode]) + " cannot run");
}
static int check(Model *m, int mode) {
  int r = canRun(m, mode);
  m->checked = !r;
  return r;
}
static int run(Model *m, int mode) {
  if (int r = canRun(m, mode)) return r;
  string what = MODES[mode];
  m->running = true;
  event(2, "run started: " + what);
  long bad[2] = {0, 0};
  Table t;
  Space *in = pick(m, true, mode != 2), *out = pick(m, false, false);
  int r = OK;
  if (mode == 0) {
    r = in->vars.empty() ? guess(in) : OK;
    if (!r) r = scan(m, in->file, 0, t, bad);
    if (!r) putAll(m->params, "Statistics", statistics(t, in->vars));
    m->ready = m->ready || !r;
  } else if (mode == 1) {
    perase(m->params, "Statistics", true);
    m->ready = false;
  } else if (mode == 2) {
    r = scan(m, in->file, 0, t, bad);
    string text = t.headLine + "\n";
    for (auto &l : t.raw) text += l + "\n";
    if (!r) r = writeFile(m, out->file, text);
  } else if (mode == 5) {
    for (auto *s : m->data) {
      if (!r && s->input) r = scan(m, s->file, 0, t = Table(), bad);
      if (!r && !s->input && !fs::is_directory(fs::path(s->file).parent_path(), ec)) r = fail(m, E_NOTFOUND, "folder of " + s->file);
    }
  } else if (mode > 2) {
    r = scan(m, in->file, 0, t, bad);
    if (!r) pset(m->params, "Results/Rows", to_string(t.rows.size()));
  }
  m->info[0] = r ? (bad[0] ? "FieldCount" : ERRS[r]) : "Ok";
  m->info[1] = to_string(bad[1]);
  m->info[2] = to_string(bad[0]);
  m->running = false;
  say(m, what + (r ? " failed" : " done: " + to_string(t.rows.size()) + " rows"), r ? 1 : 3);
  event(2, "run ended: " + what);
  return r;
}
MODEL(checkMode, jint mode) ON(Model, check(o, mode))
MODEL(postCheck, jint mode) ON(Model, check(o, mode))
MODEL(sendMode, jint mode, jint) ON(Model, run(o, mode))
MODEL(postMode, jint mode, jint) ON(Model, run(o, mode))
MODEL(stopRequest, jobject was) ON(Model, setB(e, was, o->stop.exchange(true)))
#define FLAG_FUNC(M, F) \
  MODEL(M, jobject h) { \
    GET(Model); \
    return setB(e, h, o->F); \
  }
FLAG_FUNC(isRunning, running)
FLAG_FUNC(isChecked, checked)
FLAG_FUNC(isReady, ready)
MODEL(getInfo, jobject state, jobject pos, jobject row) {
  GET(Model);
  setS(e, state, o->info[0]);
  setS(e, pos, o->info[1]);
  return setS(e, row, o->info[2]);
}
// Rows (up to size, 0: all) times variables of the first input.
MODEL(getEstimate, jstring, jobject size, jobject json) {
  GET(Model);
  Space *in = pick(o, true, true);
  if (!in) return fail(o, E_STATE, "no input");
  Table t;
  if (int r = scan(o, in->file, getI(e, size), t)) return r;
  setS(e, json, jobj({{"rows", to_string(t.rows.size())}, {"variables", to_string(t.head.size())}}));
  return setI(e, size, t.rows.size() * t.head.size());
}
MODEL(commitModel, jint, jstring text) {
  GET(Model);
  pset(o->params, "Infos/Commit", S(e, text));
  return OK;
}

// ---------------------------------------------------------------- models: simulation
// Each learnt variable takes its input value when one is set, else its learnt mean.
static int simulate(Model *m) {
  if (!m->ready) return fail(m, E_STATE, "model not learnt");
  m->simOut.clear();
  string v;
  for (auto &n : pkids(m->params, "Statistics"))
    m->simOut.push_back({n, pget(m->simIn, n, v) ? v : pval(m->params, "Statistics/" + n + "/Mean")});
  return OK;
}
MODEL(setSimulationValue, jstring n, jstring v) {
  GET(Model);
  pset(o->simIn, S(e, n), S(e, v));
  return OK;
}
MODEL(clearSimulationValue, jstring n) {
  GET(Model);
  auto i = pfind(o->simIn, S(e, n));
  if (i == o->simIn.end()) return fail(o, E_NOTFOUND, "simulation value " + S(e, n));
  o->simIn.erase(i);
  return OK;
}
MODEL(runSimulation) ON(Model, simulate(o))
MODEL(getSimulationOutput, jstring n, jobject h) {
  GET(Model);
  string v;
  if (!pget(o->simOut, S(e, n), v)) return fail(o, E_NOTFOUND, "simulation output " + S(e, n));
  return setS(e, h, v);
}
MODEL(runLineSimulation, jstring, jstring in, jstring outKeys, jobject ret) {
  GET(Model);
  KVs saved = o->simIn, result;
  for (auto &x : jpairs(S(e, in))) pset(o->simIn, x.first, x.second);
  int r = simulate(o);
  o->simIn = saved;
  string v;
  for (auto &x : jpairs(S(e, outKeys))) {
    if (!r && !pget(o->simOut, x.first, v)) r = fail(o, E_NOTFOUND, "simulation output " + x.first);
    result.push_back({x.first, v});
  }
  if (!r) setS(e, ret, jobj(result));
  return r;
}

// ---------------------------------------------------------------- models: serialization, saving, code
// One flat JSON line: class, name, date and parameters; for a model also its learnt flag, stores,
// datasets and protocols.
static KVs serial(Obj *o) {
  KVs v = {{"class", o->cls}, {"name", o->name}, {"date", o->date}};
  for (auto &x : o->params) v.push_back({"param:" + x.first, x.second});
  Model *m = dynamic_cast<Model *>(o);
  if (!m) return v;
  v.push_back({"ready", m->ready ? "1" : "0"});
  for (auto *s : m->stores) v.push_back({"store:" + s->folder, s->user});
  for (auto *s : m->data) v.push_back({(s->input ? "input:" : "output:") + s->name, s->file});
  for (auto *pr : m->protos) {
    Strs list;
    for (auto *t : pr->list) list.push_back(t->json());
    v.push_back({"protocol:" + pr->name, jarr(list)});
  }
  return v;
}
static int deserialize(Obj *o, KVs v) {
  if (pval(v, "class") != o->cls) return fail(o, E_ARG, "not a serialized " + o->cls);
  Model *m = dynamic_cast<Model *>(o);
  if (m) m->clear();
  o->params.clear();
  for (auto &x : v) {
    string k = x.first, rest = k.substr(k.find(':') + 1);
    if (k == "name") o->name = x.second;
    if (k == "date") o->date = x.second;
    if (!k.compare(0, 6, "param:")) pset(o->params, rest, x.second);
    if (!m) continue;
    if (k == "ready") m->ready = x.second == "1";
    if (!k.compare(0, 6, "input:") || !k.compare(0, 7, "output:")) addData(m, rest, x.second, k[0] == 'i');
    if (!k.compare(0, 9, "protocol:")) {
      proto(m, rest, true);
      for (auto &t : jtok(x.second)) addTransform(m, rest, t, 0);
    }
    if (!k.compare(0, 6, "store:")) {
      Store *s = new Store();
      if (openStore(s, rest, x.second, "")) release(s);
      else own(s, m, false), m->stores.push_back(s);
    }
  }
  return OK;
}
// Appends a serialized line to a catalogue file, with the comment, author and extra text.
static int saveLine(Obj *o, const string &file, KVs v, const string &author, const string &extra) {
  v.insert(v.begin() + 3, {{"comment", pval(o->params, "Comment")}, {"author", author}, {"extra", extra}});
  int version = catAppend(file, jobj(v));
  if (!version) return fail(o, E_IO, "save " + file);
  say(o, "saved " + file + " version " + to_string(version), 3);
  event(2, "file saved: " + file);
  return OK;
}
// JSON when asked, else name=value lines; also written to the path when one is given.
MODEL(serializeWithFormat, jstring, jboolean asJson, jstring path, jobject h) {
  GET(Model);
  string text = asJson ? jobj(serial(o)) : kv2lines(serial(o));
  if (int r = S(e, path).empty() ? OK : writeFile(o, o->path(S(e, path)), text)) return r;
  return setS(e, h, text);
}
// A folder gets <name>.kxm as a new version line; the file saved is given back.
static int saveModel(Model *m, const string &path, const string &extra, string &file) {
  file = m->path(path);
  if (fs::is_directory(file, ec)) file = catFile(file, m->name, ".kxm");
  return saveLine(m, file, serial(m), m->stores.empty() ? "" : m->stores.back()->user, extra);
}
MODEL(saveModel, jint, jstring path, jstring) {
  GET(Model);
  string file;
  return saveModel(o, S(e, path), "", file);
}
MODEL(saveModelExt, jint, jstring path, jstring, jstring extra) {
  GET(Model);
  string file;
  return saveModel(o, S(e, path), S(e, extra), file);
}
MODEL(saveModelClass, jint, jstring path, jstring, jstring cls) {
  GET(Model);
  string file;
  if (int r = saveModel(o, S(e, path), "", file)) return r;
  return writeFile(o, (fs::path(file).parent_path() / (S(e, cls) + ".java")).string(),
                   "// Model " + o->name + ", serialized by saveModelClass.\npublic class " + S(e, cls) +
                       " {\n  public static final String MODEL = " + q(jobj(serial(o))) + ";\n}\n");
}
// A source file that gives each learnt variable's mean by its name.
static int generate(Model *m, const string &lang, const string &path) {
  if (lang != "java" && lang != "c" && lang != "sql") return fail(m, E_ARG, "language " + lang);
  if (!m->ready) return fail(m, E_STATE, "model not learnt");
  string file = m->path(path), cname = fs::path(file).stem().string(), mean, code;
  for (auto &n : pkids(m->params, "Statistics")) {
    if (!pget(m->params, "Statistics/" + n + "/Mean", mean)) continue;
    string sq;
    for (char c : n) sq += c == '\'' ? "''" : string(1, c);
    code += lang == "java" ? "      case " + q(n) + ": return " + mean + ";\n"
          : lang == "c"    ? "  if (strcmp(name, " + q(n) + ") == 0) return " + mean + ";\n"
                           : "  WHEN '" + sq + "' THEN " + mean + "\n";
  }
  if (lang == "java")
    code = "public class " + cname + " {\n  public static double mean(String name) {\n    switch (name) {\n" + code +
           "      default: return Double.NaN;\n    }\n  }\n}\n";
  else if (lang == "c")
    code = "#include <math.h>\n#include <string.h>\n\ndouble " + cname + "_mean(const char *name) {\n" + code + "  return NAN;\n}\n";
  else
    code = "-- Mean of each variable of the model " + m->name + "; the parameter is the variable name.\nSELECT CASE ?\n" + code + "END AS mean;\n";
  return writeFile(m, file, code);
}
MODEL(generateCode, jstring lang, jstring path, jstring) ON(Model, generate(o, S(e, lang), S(e, path)))
MODEL(generateCode2, jstring lang, jstring path, jstring, jstring, jstring, jstring)
    ON(Model, generate(o, S(e, lang), S(e, path)))

// ---------------------------------------------------------------- curves
// The curve of a model with no skill for each KxenCurveTag, at x in [0, 1].
static int curve(JNIEnv *e, Obj *o, long size, int tag, jobject out) {
  if (size < 1 || tag < 0 || tag > 15) return fail(o, E_ARG, "curve of " + to_string(size) + " points, tag " + to_string(tag));
  string r;
  for (long i = 0; i < size; i++) {
    double x = size == 1 ? 1 : (double)i / (size - 1);
    double y = tag == 1 || tag == 5 || tag == 6 ? x : tag == 7 ? 1 - x : tag == 3 || (tag >= 8 && tag <= 10) || tag == 12 ? 1
             : tag == 2 || tag == 11 || tag == 14 ? 0.5 : 0;
    r += (i ? "\n" : "") + fmt(x) + "," + fmt(y);
  }
  return setS(e, out, r);
}
PROTOCOL(getProfitCurve, jstring, jlong size, jint tag, jstring, jboolean, jobject out)
    ON(Proto, curve(e, o, size, tag, out))
PROTOCOL(getProfitCurve2, jstring, jstring, jstring, jlong size, jint tag, jstring, jboolean, jboolean, jboolean, jobject out)
    ON(Proto, curve(e, o, size, tag, out))

// ---------------------------------------------------------------- factory: simulation and curve statistics
FACTORY(runSimulationModel, jstring id, jstring model, jstring inputs, jstring, jobject out) {
  GET(Factory);
  Model *&m = o->sims[S(e, id)];
  if (!m) {
    m = new Model();
    own(m, o, false);
    if (int r = deserialize(m, jpairs(S(e, model)))) {
      release(m);
      o->sims.erase(S(e, id));
      return r;
    }
  }
  for (auto &x : lines2kv(split(S(e, inputs), '\n'))) pset(m->simIn, x.first, x.second);
  if (int r = simulate(m)) return r;
  return setS(e, out, kv2lines(m->simOut));
}
FACTORY(getSimulationModelParameter, jstring id, jobject h) {
  GET(Factory);
  auto i = o->sims.find(S(e, id));
  if (i == o->sims.end()) return fail(o, E_NOTFOUND, "simulation " + S(e, id));
  return setL(e, h, new Node(i->second, ""));
}
FACTORY(computeProfitCurveStatistics, jstring, jstring data, jstring, jint col, jint tag,
   jboolean, jstring user, jobject stats, jobject userOut) {
  GET(Factory);
  Table t;
  parseTable(split(S(e, data), '\n'), t);
  if (col < 0 || col >= (int)t.head.size()) return fail(o, E_NOTFOUND, "column " + to_string(col));
  KVs v;
  for (auto &x : statistics(t, {{t.head[col], "", "number"}})) v.push_back({last(x.first), x.second});
  v.push_back({"Tag", to_string(tag)});
  setS(e, stats, jobj(v));
  return setS(e, userOut, S(e, user));
}

// ---------------------------------------------------------------- stores: catalogues
static const char *KXM = ".kxm", *KXC = ".kxc", *KXN = ".kxn";
// A saved version (0: the last) as a model, a container or a connector's space.
static int restore(JNIEnv *e, Store *o, const string &folder, const string &n, const char *ext, int version, jobject h) {
  OPEN;
  KVs kv;
  if (catGet(folder, n, ext, version, kv)) return fail(o, E_NOTFOUND, n + " version " + to_string(version));
  Obj *r = ext == KXM ? (Obj *)new Model() : ext == KXC ? (Obj *)new Container() : new Space(o, pval(kv, "file"), true);
  if (ext == KXC) own(r, o, true);
  if (int c = ext == KXN ? OK : deserialize(r, kv)) {
    release(r);
    return c;
  }
  r->name = n;
  return setL(e, h, r);
}
static int lastVersion(JNIEnv *e, Store *o, const string &n, const char *ext, jobject h) {
  OPEN;
  KVs kv;
  int last = 0;
  if (catGet(o->folder, n, ext, 0, kv, &last)) return fail(o, E_NOTFOUND, n);
  return setI(e, h, last);
}
#define STORE_CATALOGUE(ext, COUNT, ERASE, RESTORE) \
  STORE(COUNT, jobject h) { \
    GET(Store); \
    OPEN; \
    return setI(e, h, catList(o->folder, ext).size()); \
  } \
  STORE(ERASE, jstring n, jint version) { \
    GET(Store); \
    OPEN; \
    return catErase(o, o->folder, S(e, n), ext, version); \
  } \
  STORE(RESTORE, jstring n, jint version, jobject h) { \
    GET(Store); \
    return restore(e, o, o->folder, S(e, n), ext, version, h); \
  }
STORE_CATALOGUE(KXM, lsModelDCount, eraseModelD, restoreModelD)
STORE_CATALOGUE(KXC, lsContainerCount, eraseContainer, restoreContainer)
STORE_CATALOGUE(KXN, lsConnectorCount, eraseConnector, restoreConnector)
STORE(lsModelDGet, jint i, jobject name, jobject date, jobject version, jobject author, jobject status, jobject comment, jobject kind)
    ON(Store, entry(e, o, o->folder, KXM, i, name, kind, date, version, author, status, comment, nullptr))
STORE(lsModelDExtGet, jint i, jobject name, jobject date, jobject version, jobject author, jobject status, jobject comment, jobject kind, jobject extra)
    ON(Store, entry(e, o, o->folder, KXM, i, name, kind, date, version, author, status, comment, extra))
STORE(restoreLastModelD, jstring n, jobject h) ON(Store, restore(e, o, o->folder, S(e, n), KXM, 0, h))
STORE(getLastModelVersion, jstring n, jobject h) ON(Store, lastVersion(e, o, S(e, n), KXM, h))

// ---------------------------------------------------------------- containers
#define INFO_FUNCS(C, T) \
  JF(jint, C, getClassName, jlong p, jobject h) { \
    GET(T); \
    return setS(e, h, o->cls); \
  } \
  JF(jint, C, getClassVersion, jlong p, jobject h) { \
    GET(T); \
    return setS(e, h, classVersion(o->cls)); \
  } \
  JF(jint, C, getVersion, jlong p, jobject h) { \
    GET(T); \
    return setI(e, h, atoi(classVersion(o->cls).c_str())); \
  } \
  JF(jint, C, getDate, jlong p, jobject h) { \
    GET(T); \
    return setS(e, h, o->date); \
  } \
  JF(jint, C, serialize, jlong p, jobject h) { \
    GET(T); \
    return setS(e, h, jobj(serial(o))); \
  } \
  JF(jint, C, deserialize, jlong p, jstring text) { \
    GET(T); \
    return deserialize(o, jpairs(S(e, text))); \
  }
INFO_FUNCS(CKxenModel, Model)
INFO_FUNCS(CKxenContainer, Container)
STORE(createContainer, jstring cls, jobject h) {
  GET(Store);
  Obj *c = create(S(e, cls), "Kxen.Container");
  if (!c) return fail(o, E_CLASS, "container class " + S(e, cls));
  own(c, o, true);
  return setL(e, h, c);
}
// Saved into the store that made it, under the given name (empty: its own).
static int saveContainer(Container *o, const string &n, const string &extra) {
  Store *s = dynamic_cast<Store *>(o->up);
  if (!s || !s->open) return fail(o, E_STATE, "no open store for " + o->name);
  return saveLine(o, catFile(s->folder, n.empty() ? o->name : n, KXC), serial(o), s->user, extra);
}
CONTAINER(saveContainer, jstring n, jstring) ON(Container, saveContainer(o, S(e, n), ""))
CONTAINER(saveContainerExt, jstring n, jstring, jstring extra) ON(Container, saveContainer(o, S(e, n), S(e, extra)))
STORE(lsContainerGet, jint i, jobject name, jobject cls, jobject version, jobject author, jobject status, jobject comment, jobject date)
    ON(Store, entry(e, o, o->folder, KXC, i, name, cls, date, version, author, status, comment, nullptr))
STORE(lsContainerExtGet, jint i, jobject name, jobject cls, jobject version, jobject author, jobject status, jobject comment, jobject date, jobject extra)
    ON(Store, entry(e, o, o->folder, KXC, i, name, cls, date, version, author, status, comment, extra))
STORE(restoreLastContainer, jstring n, jobject h) ON(Store, restore(e, o, o->folder, S(e, n), KXC, 0, h))
STORE(getLastContainerVersion, jstring n, jobject h) ON(Store, lastVersion(e, o, S(e, n), KXC, h))

// ---------------------------------------------------------------- connectors
// A space saved as a connector in the store that made it (a model's dataset: the model's last store).
static int saveConnector(Space *o, const string &n, const string &extra) {
  Model *m = dynamic_cast<Model *>(o->up);
  Store *s = m && !m->stores.empty() ? m->stores.back() : dynamic_cast<Store *>(o->up);
  if (!s || !s->open) return fail(o, E_STATE, "no open store for " + o->name);
  KVs v = {{"class", "Kxen.Connector"}, {"name", n.empty() ? o->name : n}, {"date", today()}, {"file", o->file}};
  return saveLine(o, catFile(s->folder, v[1].second, KXN), v, s->user, extra);
}
SPACE(saveConnector, jstring, jstring, jstring n) ON(Space, saveConnector(o, S(e, n), ""))
SPACE(saveConnectorExt, jstring, jstring, jstring n, jstring extra) ON(Space, saveConnector(o, S(e, n), S(e, extra)))
STORE(lsConnectorGet, jint i, jobject name, jobject cls, jobject version, jobject author, jobject status, jobject comment, jobject date)
    ON(Store, entry(e, o, o->folder, KXN, i, name, cls, date, version, author, status, comment, nullptr))
STORE(lsConnectorNames, jobject h) {
  GET(Store);
  OPEN;
  Strs names;
  for (auto &en : catList(o->folder, KXN))
    if (names.empty() || names.back() != en.name) names.push_back(en.name);
  return setS(e, h, jarr(names));
}
STORE(associateConnectorStore, jstring type, jstring folder, jstring, jstring, jstring) {
  GET(Store);
  OPEN;
  string f = o->path(S(e, folder));
  if (!fs::is_directory(f, ec)) return fail(o, E_IO, "folder " + f);
  o->typed[S(e, type)] = f;
  return OK;
}
// Typed connectors live in the folder associated with their type.
#define TYPED \
  GET(Store); \
  OPEN; \
  auto t = o->typed.find(S(e, type)); \
  if (t == o->typed.end()) return fail(o, E_NOTFOUND, "connector type " + S(e, type)); \
  string folder = t->second
STORE(lsTypedConnectorCount, jstring type, jobject h) {
  TYPED;
  return setI(e, h, catList(folder, KXN).size());
}
STORE(lsTypedConnectorGet, jstring type, jint i, jobject name, jobject cls, jobject version, jobject author, jobject status, jobject comment, jobject date) {
  TYPED;
  return entry(e, o, folder, KXN, i, name, cls, date, version, author, status, comment, nullptr);
}
STORE(lsTypedConnectorExtGet, jstring type, jint i, jobject name, jobject cls, jobject version, jobject author, jobject status, jobject comment, jobject date, jobject extra) {
  TYPED;
  return entry(e, o, folder, KXN, i, name, cls, date, version, author, status, comment, extra);
}
// Every saved version of the type, one flat JSON array per column.
STORE(getTypedConnectorList, jstring type, jobject name, jobject cls, jobject version, jobject date, jobject status, jobject author, jobject comment, jobject extra) {
  TYPED;
  std::vector<Strs> cols(8);
  for (auto &en : catList(folder, KXN)) {
    Strs row = {en.name, pval(en.kv, "class"), to_string(en.version), pval(en.kv, "date"), pval(en.kv, "ready") == "1" ? "1" : "0",
                pval(en.kv, "author"), pval(en.kv, "comment"), pval(en.kv, "extra")};
    for (int c = 0; c < 8; c++) cols[c].push_back(row[c]);
  }
  jobject holders[] = {name, cls, version, date, status, author, comment, extra};
  for (int c = 0; c < 8; c++) setS(e, holders[c], jarr(cols[c]));
  return OK;
}
STORE(eraseTypedConnector, jstring type, jstring n, jint version) {
  TYPED;
  return catErase(o, folder, S(e, n), KXN, version);
}
STORE(restoreTypedConnector, jstring type, jstring n, jint version, jobject h) {
  TYPED;
  return restore(e, o, folder, S(e, n), KXN, version, h);
}

// ---------------------------------------------------------------- external executables
// Runs Command with /bin/sh in Directory, keeping its standard output and exit status.
static void runCommand(Exe *o, const string &command) {
  say(o, "running " + command, 3);
  event(2, "run started: " + command);
  string dir = pval(o->params, "Directory"), out, quoted;
  for (char c : dir) quoted += c == '\'' ? string("'\\''") : string(1, c);
  FILE *f = popen((dir.empty() ? command : "cd '" + quoted + "' && " + command).c_str(), "r");
  char buf[4096];
  for (size_t n; f && (n = fread(buf, 1, sizeof buf, f)) > 0;) out.append(buf, n);
  int status = f ? pclose(f) : -1;
  LOCK;
  o->out = out;
  o->result = status != -1 && WIFEXITED(status) ? WEXITSTATUS(status) : -1;
  say(o, "exited with " + to_string(o->result), o->result ? 2 : 3);
  event(2, "run ended: " + command);
  o->running = false;
}
static int startCommand(Exe *o, bool wait) {
  string command = pval(o->params, "Command");
  if (o->running) return fail(o, E_STATE, "already running");
  if (command.empty()) return fail(o, E_ARG, "no Command");
  if (o->th.joinable()) o->th.join();
  o->running = true;
  if (wait) runCommand(o, command);
  else o->th = std::thread([o, command] {
    runCommand(o, command);
    g_vm->DetachCurrentThread();
  });
  return OK;
}
MESSAGE_FUNC(CKxenExternalExecutable)
EXE(execute) ON(Exe, startCommand(o, true))
EXE(postExecute) ON(Exe, startCommand(o, false))
EXE(isRunning, jobject h) ON(Exe, setB(e, h, o->running))
EXE(getResult, jobject h) {
  GET(Exe);
  LOCK;
  if (o->running || o->result == -2) return fail(o, E_STATE, "no result");
  return setI(e, h, o->result);
}
EXE(getStreamData, jstring stream, jobject h) {
  GET(Exe);
  LOCK;
  if (S(e, stream) != "stdout") return fail(o, E_NOTFOUND, "stream " + S(e, stream));
  if (o->running || o->result == -2) return fail(o, E_STATE, "no result");
  return setS(e, h, o->out);
}
EXE(getInfo, jobject name, jobject cls, jobject version) {
  GET(Exe);
  setS(e, name, o->name);
  setS(e, cls, o->cls);
  return setS(e, version, "1.0");
}
