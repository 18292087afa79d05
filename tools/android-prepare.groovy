// tools/android-prepare.groovy: runs in the initialize phase through gmavenplus (bindings: project,
// session, log). Everything Android-specific that Maven cannot do by itself:
// 1. Resolves the closure of the pom's <type>aar</type> dependencies (declared with exclusions *:*)
//    like Gradle: highest version wins, [x] ranges read as x, POM <dependencyManagement> entries act
//    as minimum versions (Gradle's constraints), the project's <dependencyManagement> forces versions.
// 2. Unpacks each AAR once into target/android/aar/<group>/<artifact>-<version> (fixing its res for
//    aapt v1 on the way) and puts classes.jar + libs/*.jar on the compile/test class path by replacing
//    the MavenProject's resolved artifacts (kotlin-maven-plugin, javac and surefire all read them).
// 3. Merges the library manifests into target/android/AndroidManifest.xml (components, meta-data,
//    permissions) and runs Debian's aapt (v1, Android 10) over app res + AAR res: the resource APK
//    for Robolectric, a full R for the app package (+ android.extraPackages), and for each AAR
//    package an R holding only that library's symbols (its R.txt) with the app's final ids.
// 4. Source roots: src/{main,test}/{kotlin,java}, or a staged copy without android.sourceExcludes.
// 5. Writes com/android/tools/test_config.properties into target/test-classes for Robolectric.
// Properties (pom or -D): android.manifest, android.res, android.extraPackages, android.frameworkRes,
// android.frameworkApi (29), android.aapt (aapt), android.excludes (g:a list), android.sourceExcludes.
import java.util.zip.ZipFile
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.eclipse.aether.RepositorySystem
import org.eclipse.aether.artifact.DefaultArtifact as AArtifact
import org.eclipse.aether.resolution.ArtifactDescriptorRequest
import org.eclipse.aether.resolution.ArtifactRequest
import org.apache.maven.artifact.versioning.ComparableVersion

def t0 = System.currentTimeMillis()
def props = new Properties()
props.putAll(project.properties)
props.putAll(session.userProperties)   // -Dandroid.x=... on the command line wins
def target = new File(project.build.directory)
def androidDir = new File(target, 'android')
def aarRoot = new File(androidDir, 'aar')
aarRoot.mkdirs()

RepositorySystem system = session.container.lookup(RepositorySystem)
def rs = session.repositorySession
def repos = project.remoteProjectRepositories
def vcmp = { String a, String b -> new ComparableVersion(a).compareTo(new ComparableVersion(b)) }

// group:artifact never to take (empty KMP shims, or not served)
def globalExcludes = (props['android.excludes'] ?: '').split(/[\s,]+/).findAll { it } as Set
globalExcludes += ['org.jetbrains.kotlin:kotlin-stdlib-common', 'org.jetbrains.kotlin:kotlin-test-common',
                   'org.jetbrains.kotlin:kotlin-test-annotations-common']

// versions forced by <dependencyManagement> (BOMs included), any type
def managed = [:]
project.dependencyManagement?.dependencies?.each { managed["${it.groupId}:${it.artifactId}".toString()] = it.version }
// versions Maven already resolved (robolectric, kotlin-stdlib, ...)
def mavenArts = [:]
project.artifacts.each { mavenArts["${it.groupId}:${it.artifactId}".toString()] = it }

def plainVersion = { String v ->
    def m = v =~ /^\[([^,\]]+)(?:,\s*\1)?\]$/
    if (m.matches()) return m.group(1)
    if (v.startsWith('[') || v.startsWith('(')) {   // real range: take its lower bound
        return v.substring(1).split(',')[0].trim()
    }
    return v
}

// ---- 1. resolve the closure of the declared aar dependencies -------------------------------
def descriptorCache = [:]
def depsOf = { String ga, String v ->
    def key = "$ga:$v".toString()
    if (!descriptorCache.containsKey(key)) {
        def (g, a) = ga.split(':')
        def req = new ArtifactDescriptorRequest(new AArtifact(g, a, 'pom', v), repos, null)
        def res = system.readArtifactDescriptor(rs, req)
        def list = res.dependencies.findAll { d ->
            !d.optional && d.scope in ['compile', 'runtime', '']
        }.collect { d ->
            [ga: "${d.artifact.groupId}:${d.artifact.artifactId}".toString(),
             v: plainVersion(d.artifact.version),
             excl: d.exclusions.collect { "${it.groupId}:${it.artifactId}".toString() } as Set]
        }
        // Gradle module metadata keeps sibling modules aligned through constraints; the POMs carry
        // them as <dependencyManagement>: use them as minimum versions (as Gradle does)
        def cons = res.managedDependencies.collect { d ->
            [ga: "${d.artifact.groupId}:${d.artifact.artifactId}".toString(), v: plainVersion(d.artifact.version)]
        }
        descriptorCache[key] = [deps: list, cons: cons]
    }
    descriptorCache[key]
}
def excluded = { String ga, Set excl ->
    def (g, a) = ga.split(':')
    excl.any { e -> def (eg, ea) = e.split(':'); (eg == '*' || eg == g) && (ea == '*' || ea == a) }
}

def roots = project.dependencies.findAll { it.type == 'aar' }.collect {
    [ga: "${it.groupId}:${it.artifactId}".toString(), v: it.version, scope: it.scope ?: 'compile']
}
def selected = [:]   // ga -> version
def floors = [:]     // ga -> minimum version from the constraints of modules in the graph
def pick = { String ga, String v ->
    if (managed[ga]) return managed[ga]
    def cur = selected[ga]
    if (floors[ga] && (cur == null || vcmp(floors[ga], cur) > 0)) cur = floors[ga]
    if (mavenArts[ga] && (cur == null || vcmp(mavenArts[ga].version, cur) > 0)) cur = mavenArts[ga].version
    (cur == null || vcmp(v, cur) > 0) ? v : cur
}
def scopeOf = [:]
def order = []
boolean changed = true
int passes = 0
while (changed) {
    changed = false
    passes++
    scopeOf = [:]
    order = []
    // breadth first; compile roots first so that their closure is compile scope
    def queue = new ArrayDeque()
    roots.sort { it.scope == 'test' ? 1 : 0 }.each { queue.add([ga: it.ga, v: it.v, excl: [] as Set, scope: it.scope]) }
    while (!queue.isEmpty()) {
        def n = queue.poll()
        if (n.ga in globalExcludes) continue
        def v = pick(n.ga, n.v)
        if (selected[n.ga] != v) { selected[n.ga] = v; changed = true }
        if (scopeOf.containsKey(n.ga)) continue
        scopeOf[n.ga] = n.scope
        order << n.ga
        def desc = depsOf(n.ga, v)
        desc.cons.each { c ->
            if (c.v && (floors[c.ga] == null || vcmp(c.v, floors[c.ga]) > 0)) { floors[c.ga] = c.v; changed = true }
        }
        desc.deps.each { d ->
            if (!excluded(d.ga, n.excl)) queue.add([ga: d.ga, v: d.v, excl: n.excl + d.excl, scope: n.scope])
        }
    }
}

// ---- 2. download, unpack, build the class path -------------------------------------------------
def resolveFile = { String g, String a, String ext, String v ->
    try {
        system.resolveArtifact(rs, new ArtifactRequest(new AArtifact(g, a, ext, v), repos, null)).artifact.file
    } catch (Exception e) { log.debug("resolve $g:$a:$ext:$v: $e"); if (System.getProperty("android.debug")) log.warn("resolve $g:$a:$ext:$v: $e"); null }
}
def packagingOf = { String g, String a, String v ->
    def pom = resolveFile(g, a, 'pom', v)
    if (pom == null) return 'jar'
    def m = pom.text =~ /<packaging>\s*([^<\s]+)\s*<\/packaging>/
    m.find() ? m.group(1) : 'jar'
}
def hasClasses = { File jar ->
    new ZipFile(jar).withCloseable { z -> z.entries().find { it.name.endsWith('.class') } != null }
}
def cpHandler = new DefaultArtifactHandler('aar')
cpHandler.addedToClasspath = true
cpHandler.extension = 'jar'
cpHandler.language = 'java'



// ---- resource sanitizer: makes AAPT2-era res readable by Debian's aapt v1 (Android 10) ---------
def SANITIZER_VERSION = '7'
def frameworkApi = (props['android.frameworkApi'] ?: '29') as int
def fwNamesFile = new File(androidDir, 'framework-public-names.txt')
if (!fwNamesFile.exists()) {
    def dump = [props['android.aapt'] ?: 'aapt', 'd', 'resources', props['android.frameworkRes']].execute()
    def names = new TreeSet()
    dump.inputStream.eachLine { l ->
        def m = l =~ /spec resource 0x[0-9a-f]+ android:([a-z]+\/[A-Za-z0-9_.]+): flags=0x40000000/
        if (m.find()) names << m.group(1)
    }
    dump.waitFor()
    fwNamesFile.text = names.join('\n') + '\n'
}
def fwNames = fwNamesFile.readLines() as Set
def knownAttr = { String n -> fwNames.contains('attr/' + n) }
def ANDROID_NS = 'http://schemas.android.com/apk/res/android'
def writeDom = { doc, File out ->
    def tf = javax.xml.transform.TransformerFactory.newInstance().newTransformer()
    tf.setOutputProperty(javax.xml.transform.OutputKeys.ENCODING, 'utf-8')
    out.withOutputStream { os -> tf.transform(new javax.xml.transform.dom.DOMSource(doc), new javax.xml.transform.stream.StreamResult(os)) }
}
def sanitizeRes = { File res ->
    // aapt v1 has no 'navigation' resource type: graphs go to xml/, R.navigation is added after aapt
    res.listFiles().findAll { it.isDirectory() && (it.name == 'navigation' || it.name.startsWith('navigation-')) }.each { d ->
        def to = new File(res, 'xml' + d.name.substring('navigation'.length()))
        to.mkdirs()
        d.listFiles().each { f -> f.renameTo(new File(to, f.name)) }
        d.deleteDir()
    }
    res.listFiles().each { d ->
        def m = d.name =~ /-v(\d+)$/
        // -v30 and up use framework resources/attrs that aapt's framework-res (API 29) lacks
        if (m.find() && (m.group(1) as int) > frameworkApi) d.deleteDir()
    }
    // macros of this res dir
    def macros = [:]
    res.listFiles().findAll { it.name.startsWith('values') }.each { d ->
        d.listFiles().findAll { it.name.endsWith('.xml') }.each { f ->
            def t = f.text
            if (!t.contains('<macro')) return
            t = t.replaceAll(/(?s)<macro\s+name="([^"]+)"\s*>(.*?)<\/macro>\s*/) { all, n, v -> macros[n] = v.trim(); '' }
            f.text = t
        }
    }
    def expandMacros = { String t ->
        int guard = 0
        while (t.contains('@macro/') && guard++ < 10) t = t.replaceAll(/@macro\/([A-Za-z0-9_.]+)/) { all, n -> macros.containsKey(n) ? macros[n] : all }
        t
    }
    res.eachFileRecurse(groovy.io.FileType.FILES) { f ->
        if (!f.name.endsWith('.xml')) return
        def t = f.text
        def orig = t
        if (t.contains('@macro/')) t = expandMacros(t)
        if (t.contains('@navigation/')) t = t.replace('@navigation/', '@xml/')
        if (f.parentFile.name.startsWith('values')) {
            // <id name="x"/>  ->  <item type="id" name="x"/>
            t = t.replaceAll(/<id\s+name="([^"]+)"\s*(?:\/>|>\s*<\/id>)/, '<item type="id" name="$1"/>')
            // <dimen>30%</dimen> is a fraction: aapt v1 takes it only as <item type="dimen">
            t = t.replaceAll(/<dimen\s+name="([^"]+)"\s*>\s*([-0-9.]+%p?)\s*<\/dimen>/, '<item name="$1" type="dimen">$2</item>')
            // framework attrs inside declare-styleable: no format; unknown ones become local attrs android_X
            t = t.replaceAll(/<attr\b([^>]*?)\/>/) { all, body ->
                def nm = body =~ /name="android:([A-Za-z0-9_]+)"/
                if (!nm.find()) return all
                def fm = body =~ /format="([^"]+)"/
                if (knownAttr(nm.group(1))) return "<attr name=\"android:${nm.group(1)}\"/>"
                "<attr name=\"android_${nm.group(1)}\" format=\"${fm.find() ? fm.group(1) : 'reference|string|color|dimension|float|integer|boolean'}\"/>"
            }
            // style items for framework attrs this aapt does not know (defensive: app res)
            t = t.replaceAll(/(?s)<item\s+name="android:([A-Za-z0-9_]+)"[^>]*?(?:\/>|>.*?<\/item>)/) { all, n -> knownAttr(n) ? all : '' }
        } else {
            // attributes of framework attrs this aapt does not know (defensive: app res)
            t = t.replaceAll(/\s+android:([A-Za-z0-9_]+)="[^"]*"/) { all, n -> knownAttr(n) ? all : '' }
            // aapt v1 wants an id declared before it is referenced: "@id/x" -> "@+id/x"
            t = t.replaceAll(/="@id\//, '="@+id/')
        }
        if (t != orig) f.text = t
    }
}

def unpack = { File aar, File dir ->
    def stamp = new File(dir, '.unpacked')
    if (stamp.exists() && stamp.lastModified() >= aar.lastModified() && stamp.text.endsWith('sanitizer ' + SANITIZER_VERSION)) return
    dir.deleteDir(); dir.mkdirs()
    new ZipFile(aar).withCloseable { z ->
        z.entries().each { e ->
            def out = new File(dir, e.name)
            if (!out.canonicalPath.startsWith(dir.canonicalPath)) return
            if (e.directory) { out.mkdirs(); return }
            out.parentFile.mkdirs()
            z.getInputStream(e).withCloseable { ins -> out.withOutputStream { it << ins } }
        }
    }
    def res = new File(dir, 'res')
    if (res.isDirectory()) sanitizeRes(res)
    stamp.text = aar.path + '\nsanitizer ' + SANITIZER_VERSION
}

def newArtifacts = new LinkedHashSet()
def failures = []
def aarInfos = []   // [ga, dir, scope]
def addJar = { String g, String a, String v, String scope, String classifier, File f ->
    def art = new org.apache.maven.artifact.DefaultArtifact(g, a, v, scope, 'aar', classifier, cpHandler)
    art.file = f
    art.resolved = true
    newArtifacts << art
}
def handleAar = { String g, String a, String v, String scope, File aarFile ->
    def dir = new File(aarRoot, "$g/$a-$v")
    unpack(aarFile, dir)
    def classes = new File(dir, 'classes.jar')
    if (classes.exists()) addJar(g, a, v, scope, null, classes)
    new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.sort()?.each {
        addJar(g, a, v, scope, 'libs-' + it.name.replace('.jar', ''), it)
    }
    aarInfos << [ga: "$g:$a".toString(), dir: dir, scope: scope]
}

// Maven's own artifacts: keep jars, convert aars (e.g. androidx.test:monitor from robolectric)
project.artifacts.each { art ->
    def ga = "${art.groupId}:${art.artifactId}".toString()
    if (art.type == 'aar') {
        if (selected.containsKey(ga)) return       // handled below (possibly at another version)
        handleAar(art.groupId, art.artifactId, art.version, art.scope, art.file)
    } else {
        if (selected.containsKey(ga) && vcmp(selected[ga], art.version) > 0) return  // ours is newer
        newArtifacts << art
    }
}
order.each { ga ->
    def (g, a) = ga.split(':')
    def v = selected[ga]
    def scope = scopeOf[ga] == 'test' ? 'test' : 'compile'
    def m = mavenArts[ga]
    if (m && m.type != 'aar' && vcmp(m.version, v) >= 0) return   // Maven already has it as a jar
    def packaging = packagingOf(g, a, v)
    if (packaging == 'pom') return
    def f = resolveFile(g, a, packaging == 'aar' ? 'aar' : 'jar', v)
    if (f == null && packaging == 'aar') {
        // Kotlin multiplatform root module: its .jar holds only metadata, its -android module is a dependency
        if (resolveFile(g, a, 'jar', v) != null) return
    }
    if (f == null) { failures << "$ga:$v ($packaging)"; return }
    if (f.name.endsWith('.aar')) handleAar(g, a, v, scope, f)
    else if (hasClasses(f)) addJar(g, a, v, scope, null, f)
}
if (failures) throw new IllegalStateException('android-prepare: could not resolve ' + failures.join(', '))
// Maven re-filters project.artifacts from the resolved set before each mojo: replace that set
project.setResolvedArtifacts(newArtifacts)
project.setArtifacts(newArtifacts)
new File(androidDir, 'classpath.txt').text = newArtifacts.collect { "${it.groupId}:${it.artifactId}:${it.version}:${it.scope} ${it.file}" }.join('\n') + '\n'
log.info("android-prepare: ${order.size()} android modules (${passes} passes), ${aarInfos.size()} AARs, ${newArtifacts.size()} class path entries")

// ---- 3. aapt --------------------------------------------------------------------------------------
def appManifest = new File(props['android.manifest'])
def appPackage = (appManifest.text =~ /package\s*=\s*"([^"]+)"/)[0][1]
// ---- manifest merge (light): library <application> components, meta-data and permissions --------
// Robolectric registers components from the manifest (ActivityScenario, createComposeRule's
// ComponentActivity from ui-test-manifest, Firebase's ComponentDiscoveryService meta-data, ...).
def mergedManifest = new File(androidDir, 'AndroidManifest.xml')        // for Robolectric
def aaptManifest = new File(androidDir, 'aapt/AndroidManifest.xml')     // same, minus attributes aapt v1 does not know (aapt wants this file name)
aaptManifest.parentFile.mkdirs()
def TOOLS_NS = 'http://schemas.android.com/tools'
def mdbf = javax.xml.parsers.DocumentBuilderFactory.newInstance()
mdbf.namespaceAware = true
def mdb = mdbf.newDocumentBuilder()
def mdoc = mdb.parse(appManifest)
def mroot = mdoc.documentElement
def elementsOf = { parent, String tag -> (0..<parent.childNodes.length).collect { parent.childNodes.item(it) }.findAll { it.nodeType == org.w3c.dom.Node.ELEMENT_NODE && (tag == null || it.tagName == tag) } }
def app = elementsOf(mroot, 'application')[0]
if (app == null) { app = mdoc.createElement('application'); mroot.appendChild(app) }
def nameOf = { el -> el.getAttributeNS(ANDROID_NS, 'name') }
def removed = [] as Set
elementsOf(app, null).findAll { it.getAttributeNS(TOOLS_NS, 'node') == 'remove' }.each { removed << nameOf(it); app.removeChild(it) }
def perms = elementsOf(mroot, 'uses-permission').collect { nameOf(it) } as Set
aarInfos.each { info ->
    def mf = new File(info.dir, 'AndroidManifest.xml')
    if (!mf.exists()) return
    def ldoc = mdb.parse(new java.io.ByteArrayInputStream(mf.text.replace('${applicationId}', appPackage).getBytes('UTF-8')))
    def lroot = ldoc.documentElement
    def lpkg = lroot.getAttribute('package')
    elementsOf(lroot, 'uses-permission').each { el ->
        if (perms.add(nameOf(el))) mroot.insertBefore(mdoc.importNode(el, true), app)
    }
    def lapp = elementsOf(lroot, 'application')[0]
    if (lapp == null) return
    elementsOf(lapp, null).each { el ->
        def n = nameOf(el)
        if (n.startsWith('.')) { n = lpkg + n; el.setAttributeNS(ANDROID_NS, 'android:name', n) }
        if (n in removed) return
        def existing = elementsOf(app, el.tagName).find { nameOf(it) == n }
        if (existing == null) { app.appendChild(mdoc.importNode(el, true)); return }
        // same component declared twice (e.g. Firebase ComponentDiscoveryService): merge its meta-data
        def have = elementsOf(existing, 'meta-data').collect { nameOf(it) } as Set
        elementsOf(el, 'meta-data').findAll { !(nameOf(it) in have) }.each { existing.appendChild(mdoc.importNode(it, true)) }
    }
}
writeDom(mdoc, mergedManifest)
// aapt v1: drop android: attributes newer than its framework-res, and tools: attributes
def stripUnknown
stripUnknown = { el ->
    def as = el.attributes
    (0..<as.length).collect { as.item(it) }.each { a ->
        if ((a.namespaceURI == ANDROID_NS && !knownAttr(a.localName)) || a.namespaceURI == TOOLS_NS) el.removeAttributeNode(a)
    }
    elementsOf(el, null).each { stripUnknown(it) }
}
stripUnknown(mroot)
writeDom(mdoc, aaptManifest)
def manifest = aaptManifest
def appResSrc = new File(props['android.res'])
def appRes = new File(androidDir, 'app-res')     // sanitized copy of src/main/res
def appResFiles = []
appResSrc.eachFileRecurse(groovy.io.FileType.FILES) { appResFiles << it }
def appResFp = (SANITIZER_VERSION + appResFiles.collect { "${it.path}:${it.lastModified()}:${it.length()}" }.sort().join('\n')).md5()
def appResStamp = new File(androidDir, 'app-res.stamp')
if (!(appRes.isDirectory() && appResStamp.exists() && appResStamp.text == appResFp)) {
    appRes.deleteDir()
    appResFiles.each { f ->
        def to = new File(appRes, appResSrc.toPath().relativize(f.toPath()).toString())
        to.parentFile.mkdirs()
        java.nio.file.Files.copy(f.toPath(), to.toPath(), java.nio.file.StandardCopyOption.COPY_ATTRIBUTES)
    }
    sanitizeRes(appRes)
    appResStamp.text = appResFp
}
def navNames = []
if (new File(appRes, 'xml').isDirectory()) new File(appRes, 'xml').eachFileMatch(~/.*\.xml/) { f -> if (f.text.contains('<navigation')) navNames << f.name - '.xml' }
def resDirs = [appRes]
def packages = new LinkedHashSet()    // full R copies (app-defined extra packages)
props['android.extraPackages']?.split(/[\s,:]+/)?.findAll { it }?.each { packages << it }
packages.remove(appPackage)
def libR = [:]                          // AAR package -> [R.txt files]: R with only that library's symbols
aarInfos.each { info ->
    def res = new File(info.dir, 'res')
    if (res.isDirectory() && res.list().length > 0) resDirs << res
    def rtxt = new File(info.dir, 'R.txt')
    def mf = new File(info.dir, 'AndroidManifest.xml')
    if (rtxt.exists() && rtxt.length() > 0 && mf.exists()) {
        def m = mf.text =~ /package\s*=\s*"([^"]+)"/
        if (m.find() && m.group(1) != appPackage && !(m.group(1) in packages)) libR.get(m.group(1), []) << rtxt
    }
}
def genDir = new File(target, 'generated-sources/r')
def apk = new File(androidDir, 'resources.ap_')
def cmd = [props['android.aapt'] ?: 'aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-crunch',
           '-M', manifest.path, '-I', props['android.frameworkRes'],
           '-J', genDir.path, '-F', apk.path, '--output-text-symbols', androidDir.path]
resDirs.each { cmd += ['-S', it.path] }
if (packages) cmd += ['--extra-packages', packages.join(':')]
// skip aapt when nothing changed
def inputs = [appManifest, mergedManifest] + appResFiles
def fingerprint = (cmd.join(' ') + '\n' + libR.keySet().join(':') + '\n' + inputs.collect { "${it.path}:${it.lastModified()}:${it.length()}" }.sort().join('\n')).md5()
def stampFile = new File(androidDir, 'aapt.stamp')
if (!(apk.exists() && genDir.exists() && stampFile.exists() && stampFile.text == fingerprint)) {
    genDir.deleteDir(); genDir.mkdirs()
    def ta = System.currentTimeMillis()
    def proc = cmd.execute()
    def out = new StringBuffer(), err = new StringBuffer()
    proc.consumeProcessOutput(out, err)
    int rc = proc.waitFor()
    new File(androidDir, 'aapt.log').text = cmd.join(' ') + '\n' + out + err
    if (rc != 0) throw new IllegalStateException("aapt failed (rc=$rc), see ${androidDir}/aapt.log:\n" + err.toString().readLines().take(40).join('\n'))
    // R.navigation for the graphs that aapt saw as xml resources
    if (navNames) {
        def xmlIds = [:]
        new File(androidDir, 'R.txt').eachLine { l -> def ps = l.split(' '); if (ps[1] == 'xml') xmlIds[ps[2]] = ps[3] }
        def nav = '    public static final class navigation {\n' + navNames.collect { "        public static final int ${it}=${xmlIds[it]};\n" }.join('') + '    }\n'
        ([appPackage] + packages).each { pkg ->
            def rf = new File(genDir, pkg.replace('.', '/') + '/R.java')
            def txt = rf.text
            int end = txt.lastIndexOf('}')
            rf.text = txt.substring(0, end) + nav + txt.substring(end)
        }
    }
    // R classes of the AAR packages: the library's own symbols (its R.txt), the app's final ids
    def appSymbols = [:]          // "type name" -> value ; styleable arrays: "int[] name" -> "{ ... }"
    def styleableIdx = [:]        // styleable name -> [child lines]
    String lastArray = null
    new File(androidDir, 'R.txt').eachLine { l ->
        def parts = l.split(' ', 4)
        if (parts[0] == 'int[]') { appSymbols['int[] ' + parts[2]] = parts[3]; lastArray = parts[2]; styleableIdx[lastArray] = [] }
        else if (parts[1] == 'styleable') { styleableIdx[lastArray] << [parts[2], parts[3]] }
        else appSymbols[parts[1] + ' ' + parts[2]] = parts[3]
    }
    int missing = 0
    def missingList = []
    libR.each { pkg, rtxts ->
        def byType = new TreeMap()
        rtxts.each { rt ->
            rt.eachLine { l ->
                def parts = l.split(' ', 4)
                if (parts.length < 4) return
                def type = parts[1]
                def fields = byType.get(type, new LinkedHashMap())
                if (parts[0] == 'int[]') {
                    def arr = appSymbols['int[] ' + parts[2]]
                    if (arr == null) { missing++; missingList << "$pkg int[] ${parts[2]}"; arr = '{ }' }
                    fields[parts[2]] = 'public static final int[] ' + parts[2] + ' = ' + arr + ';'
                    styleableIdx[parts[2]]?.each { kv -> fields[kv[0]] = 'public static final int ' + kv[0] + ' = ' + kv[1] + ';' }
                } else if (type == 'styleable') {
                    if (!fields.containsKey(parts[2])) fields[parts[2]] = 'public static final int ' + parts[2] + ' = ' + parts[3] + ';'
                } else {
                    def v = appSymbols[type + ' ' + parts[2]]
                    if (v == null) { missing++; missingList << "$pkg $type ${parts[2]}"; v = '0' }
                    fields[parts[2]] = 'public static final int ' + parts[2] + ' = ' + v + ';'
                }
            }
        }
        def sb = new StringBuilder("/* generated by tools/android-prepare.groovy from R.txt */\npackage ${pkg};\n\npublic final class R {\n    private R() {}\n")
        byType.each { type, fields ->
            sb << "    public static final class ${type} {\n        private ${type}() {}\n"
            fields.values().each { sb << '        ' << it << '\n' }
            sb << '    }\n'
        }
        sb << '}\n'
        def rFile = new File(genDir, pkg.replace('.', '/') + '/R.java')
        rFile.parentFile.mkdirs()
        rFile.text = sb.toString()
    }
    new File(androidDir, 'R-missing.txt').text = missingList.join('\n') + '\n'
    stampFile.text = fingerprint
    log.info("android-prepare: aapt ran in ${System.currentTimeMillis() - ta} ms, ${resDirs.size()} res dirs, full R for ${packages.size() + 1} packages, library R for ${libR.size()} packages (${missing} symbols not in the APK, set to 0)")
}
project.addCompileSourceRoot(genDir.path)

// ---- source roots, with an optional exclude list (files not yet ready to compile) -----------------
// android.sourceExcludes names a file of glob patterns relative to the project directory, one a line
// (# comments). Without one, src/{main,test}/{kotlin,java} are compiled in place; with one, the
// remaining files are copied (mtime kept) to target/staged-sources/{main,test} and compiled from there.
def base = project.basedir.toPath()
def exFile = props['android.sourceExcludes'] ? new File(project.basedir, props['android.sourceExcludes']) : null
def patterns = exFile?.exists() ? exFile.readLines()*.replaceAll(/\s+#.*$/, '')*.trim().findAll { it && !it.startsWith('#') } : []
def matchers = patterns.collect { java.nio.file.FileSystems.default.getPathMatcher('glob:' + it) }
[main: project.compileSourceRoots, test: project.testCompileSourceRoots].each { kind, srcRoots ->
    def dirs = ['kotlin', 'java'].collect { new File(project.basedir, "src/$kind/$it") }
    if (!matchers) {
        dirs.each { d -> if (d.isDirectory() && !srcRoots.contains(d.path)) srcRoots.add(d.path) }
        return
    }
    dirs.each { d -> srcRoots.remove(d.path) }
    def staged = new File(target, "staged-sources/$kind")
    def keep = [] as Set
    int skipped = 0
    dirs.findAll { it.isDirectory() }.each { d ->
        d.eachFileRecurse(groovy.io.FileType.FILES) { f ->
            def rel = base.relativize(f.toPath())
            if (matchers.any { it.matches(rel) }) { skipped++; return }
            def to = new File(staged, d.toPath().relativize(f.toPath()).toString())
            keep << to.path
            if (!(to.exists() && to.lastModified() == f.lastModified() && to.length() == f.length())) {
                to.parentFile.mkdirs()
                java.nio.file.Files.copy(f.toPath(), to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING, java.nio.file.StandardCopyOption.COPY_ATTRIBUTES)
            }
        }
    }
    if (staged.isDirectory()) staged.eachFileRecurse(groovy.io.FileType.FILES) { if (!(it.path in keep)) it.delete() }
    staged.mkdirs()
    srcRoots.add(staged.path)
    log.info("android-prepare: $kind sources staged in $staged, $skipped excluded by $exFile")
}

// stubs/: stand-ins for outside code that is not served here (see README)
def stubsDir = new File(project.basedir, 'stubs')
if (stubsDir.isDirectory() && !project.compileSourceRoots.contains(stubsDir.path)) project.addCompileSourceRoot(stubsDir.path)

// ---- 4. Robolectric build-system properties -----------------------------------------------------
def tc = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
tc.parentFile.mkdirs()
tc.text = """android_merged_manifest=${mergedManifest.path}
android_resource_apk=${apk.path}
android_custom_package=${appPackage}
"""
log.info("android-prepare: done in ${System.currentTimeMillis() - t0} ms")
